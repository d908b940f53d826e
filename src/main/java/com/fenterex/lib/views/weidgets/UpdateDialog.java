/*
 * Shows an update prompt driven by the shared configuration and, if the user agrees, sends them to
 * a store page for this app. showFromConfig reads a config section and a remote version, checks
 * throttling values kept in CacheStore, builds the dialog through initViews and records that it
 * was shown. The open button calls openMarket, which uses the target read from config or, failing
 * that, the first registered store whose matcher accepts the app's own package name. It then
 * starts an Intent for that target. The store list is static, shared by every instance and filled
 * from the constructor.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.decoder.StringDecoder;
import com.fenterex.CacheStore;
import com.fenterex.lib.model.ConfigModel;
import com.fenterex.lib.utils.DeviceInfoUtils;
import com.fenterex.lib.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDialog extends Dialog {
    /**
     * Shared by all instances and scanned in insertion order by openMarket, so when several
     * matchers accept the same package name the earliest entry wins.
     */
    private static final List<AppTarget> targetApps = new ArrayList<>();
    /**
     * Set by showFromConfig from the config section; when it is null, openMarket falls back to
     * scanning targetApps.
     */
    private AppTarget selectedTarget = null;
    /**
     * Made visible only when the configured link string is non-empty; it stays null until
     * initViews runs.
     */
    private ViewGroup linkContainer;
    private Button detailButton;
    private Button cancelButton;
    private TextView messageView;
    private Button openButton;

    /**
     * The theme is looked up by name through ResourceUtil. registerTargets runs on every
     * construction and appends to the static list.
     */
    public UpdateDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context,
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        registerTargets();
    }

    // Fills the list of known stores, each matched against the app's package name
    private static void registerTargets() {
        // Each entry holds a display name, a store package name and a test on the app's own
        // package name.
        targetApps.add(new AppTarget(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}), new Matcher<String>() {
            @Override
            public boolean matches(String value) {
                return value.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }));
        // the second store's package name depends on the platform version
        byte[] packageKey;
        byte[] packageData;
        // Only API levels above P (28) take this branch, so a device on 29 gets the first byte
        // pair and one on 28 gets the second.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            packageKey = new byte[]{};
            packageData = new byte[]{-98, -28};
        } else {
            packageKey = new byte[]{};
            packageData = new byte[]{-127, -23};
        }
        targetApps.add(new AppTarget(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(packageKey, packageData), new Matcher<String>() {
            @Override
            public boolean matches(String value) {
                return value.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }));
        targetApps.add(new AppTarget(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}), new Matcher<String>() {
            @Override
            public boolean matches(String value) {
                return value.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }));
        targetApps.add(new AppTarget(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}), new Matcher<String>() {
            @Override
            public boolean matches(String value) {
                return value.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }));
        // Unlike its neighbours, this matcher tests a prefix, so it accepts package names that
        // begin with a fixed string.
        targetApps.add(new AppTarget(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}), new Matcher<String>() {
            @Override
            public boolean matches(String value) {
                return value.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }));
        targetApps.add(new AppTarget(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}), new Matcher<String>() {
            @Override
            public boolean matches(String value) {
                return value.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }));
        targetApps.add(new AppTarget(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}), new Matcher<String>() {
            @Override
            public boolean matches(String value) {
                return value.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }));
    }

    /**
     * Wraps the configured value between a fixed prefix and suffix; the result is used only as the
     * message of the detail dialog.
     */
    private static String formatPackageUri(String packageName) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + packageName
                + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Returns quietly if a required config key is missing, because getJSONObject and getString
     * throw JSONException, which is caught at the end.
     */
    public static void showFromConfig(final Context context, JSONObject serviceInfo) {
        try {
            // A null ConfigModel.config raises a NullPointerException, which the outer catch
            // absorbs.
            JSONObject info = ConfigModel.config
                    .getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String uri = info.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            final String packageUri = formatPackageUri(uri);
            // optLong yields 0 when the key is absent, so a missing remote version reads as 0.
            final long remoteVersion = serviceInfo.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
            long version = info.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
            AppTarget targetApp;
            JSONObject data;
            // A missing inner object or name only leaves targetApp null, so the prompt still shows
            // and openMarket later uses the matcher scan.
            try {
                data = info.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
                targetApp = new AppTarget(
                        data.getString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                        data.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                        data.optString(StringDecoder.decode(new byte[]{}, new byte[]{})), null);
            } catch (JSONException ignored) {
                targetApp = null;
            }
            // A mutable holder lets the Runnable below raise a counter captured from this method,
            // since captured locals must be effectively final.
            final AtomicInteger showCount = new AtomicInteger(CacheStore.getInt(context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}), 0));
            // True on first run when nothing is stored (0) and the remote version is non-zero.
            boolean versionChanged = CacheStore.getLong(context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}), 0L) != remoteVersion;
            // shown at most three times, once a day, only for a new version not yet opened
            if (!versionChanged || remoteVersion < version ||
                    CacheStore.getBoolean(context, StringDecoder.decode(new byte[]{}, new byte[]{}), false)
                    || showCount.intValue() >= 3 || DateUtils.isToday(CacheStore.getLong(context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}), 0L))) {
                return;
            }
            final UpdateDialog dialog = new UpdateDialog(context).initViews();
            dialog.selectedTarget = targetApp;
            // Tests the raw configured string, not the formatted packageUri.
            if (!uri.isEmpty())
                dialog.linkContainer.setVisibility(View.VISIBLE);
            else
                dialog.linkContainer.setVisibility(View.GONE);
            // Opens a second, centred dialog that shows packageUri and closes itself from its
            // single button.
            View.OnClickListener detailClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogBuilder(context).create()
                            .setTitle(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            .setMessage(packageUri)
                            .setGravity(Gravity.CENTER)
                            .setPositiveButtonText(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            .setPositiveButton(new DialogBuilder.OnPositiveClickListener() {
                                @Override
                                public void onClick(DialogBuilder builder) {
                                    builder.hide();
                                }
                            }).show();
                }
            };
            dialog.detailButton.setOnClickListener(new DialogClickListener(dialog, detailClick));
            // Stores the remote version, the current time and the raised count. After this, a
            // later call with the same remote version returns early because versionChanged is
            // false.
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    CacheStore.putLong(context, StringDecoder.decode(new byte[]{}, new byte[]{}),
                            remoteVersion);
                    int count = showCount.incrementAndGet();
                    CacheStore.putLong(context, StringDecoder.decode(new byte[]{}, new byte[]{}),
                            System.currentTimeMillis());
                    CacheStore.putInt(context, StringDecoder.decode(new byte[]{}, new byte[]{}), count);
                }
            };
            dialog.show();
            // Runs straight after show, so the showing is recorded whichever button the user later
            // presses.
            action.run();
        } catch (final NullPointerException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure, including having no target, is caught and reported in a fallback dialog instead
     * of propagating.
     */
    static void openMarket(UpdateDialog dialog) {
        Context context = dialog.getContext();
        AppTarget target = dialog.selectedTarget;
        if (target == null) {
            String ownPackage = context.getPackageName();
            Iterator<AppTarget> iterator = targetApps.iterator();
            while (iterator.hasNext()) {
                AppTarget candidate = iterator.next();
                if (candidate.matchesPackage(ownPackage)) {
                    target = candidate;
                    break;
                }
            }
        }
        // The app's own package is used to build the default store link below.
        String packageName = dialog.getContext().getPackageName();
        try {
            if (target == null) {
                // Throwing here sends the no-target case into the same catch block that reports
                // failed launches.
                throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            // An empty configured link is replaced by a fixed prefix followed by the app's own
            // package name.
            String uri = TextUtils.isEmpty(target.getUri())
                    ? StringDecoder.decode(new byte[]{}, new byte[]{}) + packageName
                    : target.getUri();
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Limits the Intent to the store package when one is known; if no activity can handle
            // it, startActivity throws ActivityNotFoundException, which the catch handles.
            if (!TextUtils.isEmpty(target.getPackageName()))
                intent.setPackage(target.getPackageName());
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
            // Set only after startActivity returns without throwing, so a failed launch leaves the
            // stored boolean unchanged.
            CacheStore.putBoolean(context, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to fixed text when there is no target or its name is empty.
            String appName = target != null && !TextUtils.isEmpty(target.getName())
                    ? target.getName()
                    : StringDecoder.decode(new byte[]{}, new byte[]{});
            new DialogBuilder(context).create()
                    .setTitle(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}) + appName
                            + StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .setGravity(Gravity.CENTER)
                    .setPositiveButtonText(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .setPositiveButton(new DismissDialogListener())
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close it, so only the buttons can dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Must be called before show, because the view fields stay null until here; showFromConfig
     * calls it straight after construction.
     */
    public UpdateDialog initViews() {
        View view = View.inflate(getContext(),
                ResourceUtil.getLayoutId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), null);
        openButton = view.findViewById(ResourceUtil.getViewId(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        openButton.setBackground(CacheStore.getButtonBackground(getContext()));
        linkContainer = view.findViewById(ResourceUtil.getViewId(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        detailButton = view.findViewById(ResourceUtil.getViewId(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        detailButton.setBackground(CacheStore.getButtonBackground(getContext()));
        cancelButton = view.findViewById(ResourceUtil.getViewId(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        cancelButton.setBackground(CacheStore.getButtonBackground(getContext()));
        messageView = view.findViewById(ResourceUtil.getViewId(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        // The message text is a format string filled with the installed version name.
        messageView.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                DeviceInfoUtils.getVersionName(getContext())));
        View.OnClickListener openClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before dismiss, since openMarket reads this dialog's context and
                // selectedTarget.
                openMarket(UpdateDialog.this);
                dismiss();
            }
        };
        openButton.setOnClickListener(openClick);
        View.OnClickListener cancelClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        cancelButton.setOnClickListener(cancelClick);
        setContentView(view);
        return this;
    }

    public interface Matcher<T> {
        boolean matches(T value);
    }

    /**
     * Describes one store: a display name, an optional package for the Intent, an optional link
     * and a matcher for the fallback scan.
     */
    public static class AppTarget {
        private final String name;
        private final String packageName;
        private final Matcher<String> matcher;
        private String uri;

        public AppTarget(String name, String packageName, String uri,
                         Matcher<String> matcher) {
            this(name, packageName, null);
            this.uri = uri;
        }

        /**
         * Leaves uri null, which openMarket treats like an empty link.
         */
        public AppTarget(String name, String packageName, Matcher<String> matcher) {
            this.name = name;
            this.packageName = packageName;
            this.matcher = matcher;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getName() {
            return name;
        }

        /**
         * A target with a null matcher never matches, so it is skipped by the fallback scan in
         * openMarket.
         */
        public boolean matchesPackage(String pkg) {
            return matcher != null && matcher.matches(pkg);
        }

        public String getUri() {
            return uri;
        }
    }
}
