/*
 * Gives subclassing screens a shared progress dialog and a short toast helper. The dialog is built
 * in onCreate and released once the activity is finishing.
 */
package com.brivebex.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivebex.utils.CustomProgressDialog;

public class BaseActivity extends AppCompatActivity {
    CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new CustomProgressDialog(this);
    }

    /**
     * The null check guards against calls made before onCreate, or after onStop has dropped the
     * dialog.
     */
    public void showProgress() {
        if (progressDialog != null) {
            progressDialog.startDialogCancellable();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismissDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a finishing activity releases the dialog; an activity that is merely stopped keeps
        // it for reuse.
        if (isFinishing()) {
            dismissProgress();
            progressDialog = null;
        }
    }

    public void showToast(String message) {
        Toast.makeText( this, message, Toast.LENGTH_SHORT).show();
    }
}
