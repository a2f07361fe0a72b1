// Stand-in for the app's base library (com.mno.init.Core): the answer to
// ActivityBase.requestPermission. onSuccess when every asked permission was granted, onFail
// otherwise; both get every asked permission with whether it was granted.
package com.mno.init.Core.Interface;

import com.mno.init.Core.Object.Permission;

import java.util.List;

public interface OnPermissionResult {
    void onSuccess(List<Permission> permissions);

    void onFail(List<Permission> permissions);
}
