/*
 * Turns messages posted to the given looper into GDTAction log calls. msg.what picks the action
 * name, and a purchase message also carries msg.arg1 as a JSON payload unless the owning
 * ActionSender sets skipPayload.
 */
package com.fenterex.lib.ad.dmp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.decoder.StringDecoder;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;

class ActionHandler extends Handler {
    /**
     * The sender's skipPayload flag decides whether arg1 is sent and recorded for purchases.
     */
    final ActionSender owner;

    ActionHandler(ActionSender owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            String action;
            switch (msg.what) {
                case ActionLogImp.LAUNCH: {
                    action = StringDecoder.decode(new byte[]{}, new byte[]{66, 108});
                    break;
                }
                case ActionLogImp.RESUME: {
                    action = StringDecoder.decode(new byte[]{}, new byte[]{-62, -25});
                    break;
                }
                case ActionLogImp.PAUSE: {
                    action = StringDecoder.decode(new byte[]{}, new byte[]{-17, -121});
                    break;
                }
                case ActionLogImp.PURCHASE: {
                    // With skipPayload set, data is null and 0 is recorded, so arg1 is neither
                    // sent nor kept. The purchase returns early because it uses the two-argument
                    // logAction instead of the shared call below.
                    JSONObject data = owner.skipPayload ? null : new JSONObject().put(StringDecoder.decode(new byte[]{}, new byte[]{}), msg.arg1);
                    GDTAction.logAction(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
                    ActionLogImp.recordAction(owner.skipPayload ? 0 : msg.arg1, null);
                    return;
                }
                default:
                    // Unknown message codes log nothing.
                    return;
            }
            GDTAction.logAction(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
