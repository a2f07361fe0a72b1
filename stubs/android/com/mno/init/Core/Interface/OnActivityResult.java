// Stand-in for the app's base library (com.mno.init.Core): a listener registered with
// ActivityBase.addActivityResult(requestCode, listener), called from the activity's
// onActivityResult for that request code.
package com.mno.init.Core.Interface;

import android.content.Intent;

public interface OnActivityResult {
    void onResult(int resultCode, Intent data);
}
