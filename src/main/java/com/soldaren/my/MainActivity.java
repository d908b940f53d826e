/*
 * Game activity that supplies MYSDKImpl as its SDK implementation, keeping any instance the base
 * class already has, and passes permission results on so LSCore receives them.
 */
package com.soldaren.my;

import com.soldaren.sdk.BaseActivity;
import com.soldaren.sdk.MoleSDKApi;

public class MainActivity extends BaseActivity {
    @Override
    public MoleSDKApi GetImplInst()
    {
        if(super.GetImplInst() == null) {
            _impl_inst = MYSDKImpl.GetInst();
        }
        return _impl_inst;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MYSDKImpl.GetInst().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
