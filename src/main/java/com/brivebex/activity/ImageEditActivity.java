/*
 * Shows the user's profile photo with pinch zoom and lets the user replace it from the gallery or
 * camera, or remove it, syncing each change with the server. The current photo URL arrives as an
 * intent extra, and the toolbar icon opens a bottom sheet whose options depend on whether a photo
 * exists. A picked image comes back through onSelected, where it is previewed and uploaded. Server
 * replies arrive in onSuccess and onFailure, which update the local database and the isImageExist
 * and isImageChanged flags. Leaving by the home icon or by back sets a result only when a change
 * was stored.
 */
package com.brivebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.JsonObject;
import com.brivebex.api.ApiCallback;
import com.brivebex.api.ApiManager;
import com.brivebex.base.BaseActivity;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.db.User.UserController;
import com.brivebex.utils.BottomSheetPickerDialog;
import com.brivebex.utils.Constants;
import com.brivebex.utils.CropperType;
import com.brivebex.utils.Helpers;
import com.brivebex.utils.ImagePickerController;
import com.brivebex.utils.ImageSource;
import com.brivebex.utils.OnImageSelected;
import com.brivebex.utils.SharedPrefHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.realm.Realm;

import java.io.File;
import java.util.Objects;

import javax.annotation.Nullable;

public class ImageEditActivity extends BaseActivity implements OnImageSelected, ApiCallback, BottomSheetPickerDialog.Listener {

    @BindView(R.id.home)
    ImageView home;
    Unbinder unbinder;
    ImagePickerController imagePickerController;
    @BindView(com.brivebex.R.id.imgSearch)
    ImageView imgSearch;
    @BindView(com.iaccessapp.R.id.tvTitle)
    TextViewWithCustomFont tvTitle;
    @BindView(com.brivebex.R.id.imgEditProfile)
    PhotoView imgEditProfile;
    private CompositeDisposable disposables;
    private String profileImageUrl;
    /**
     * isImageExist decides which options the bottom sheet offers; isImageChanged decides whether
     * leaving reports EDIT_PROFILE_SUCCESS_REQUEST to the caller.
     */
    private boolean isImageExist, isImageChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.brivebex.R.layout.activity_image_edit);
        // Binding must follow setContentView and come before initToolbar, which writes to the
        // bound views.
        unbinder = ButterKnife.bind(this);
        initVars();
        initToolbar();
        getValueFromIntent();
        // A missing or empty URL leaves the view blank and the flag false, so only the two add
        // options are offered.
        if (!TextUtils.isEmpty(profileImageUrl)) {
            isImageExist = true;
            setProfileImage(profileImageUrl);
        }
    }

    private void setProfileImage(String profileImageUrl) {
        // override(1000) asks Glide for a 1000 by 1000 target size, and the avatar drawable shows
        // both while loading and when the load fails.
        Glide.with(this)
                .load(profileImageUrl)
                .apply(new RequestOptions()
                        .override(1000)
                        .placeholder(com.brivebex.R.drawable.profile_pic_avatar)
                        .error(com.brivebex.R.drawable.profile_pic_avatar)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(imgEditProfile);
    }

    private void getValueFromIntent() {
        // Throws NullPointerException if the activity is started without extras; a missing
        // EXTRA_DATA key only yields null.
        Bundle b = Objects.requireNonNull(getIntent().getExtras());
        profileImageUrl = b.getString("EXTRA_DATA");
    }

    private void initToolbar() {
        tvTitle.setText(getString(com.brivebex.R.string.profile_photo));
        imgSearch.setImageDrawable(getDrawable(com.brivebex.R.drawable.edit_profile_img_icon));
    }

    private void initVars() {
        disposables = new CompositeDisposable();
        imagePickerController = new ImagePickerController(this, this, CropperType.UCROP);
        imagePickerController.setUpWithCrop(true, 1, 1);
    }

    private void removeProfilePicFromServer() {
        // When offline, nothing is sent and no progress is shown; the one caller has already
        // checked the network before clearing the preview.
        if (Helpers.getInstance().isNetworkAvailable(this)) {
            showProgress();
            disposables.add(ApiManager.INSTANCE.deleteUserProfilePic(this, this,
                    SharedPrefHelper.getPref(this, "AuthToken", null)));
        }
    }

    @OnClick({R.id.home, com.brivebex.R.id.imgSearch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
                updateImageWhenBack();
                break;
            case com.brivebex.R.id.imgSearch:
                setImagePickerOptions(isImageExist);
                break;
        }
    }

    @Override
    public void onSuccess(Constants.API_TYPE type, Object response) {
        // Progress is dismissed first for every API type, including ones not handled below.
        dismissProgress();
        switch (type) {
            case API_UPDATE_PROFILE_PIC:
                UserController userController = new UserController();
                JsonObject jsonObject = (JsonObject) response;
                if (jsonObject != null && jsonObject.has("data")) {
                    JsonObject data = jsonObject.getAsJsonObject("data");
                    if (data != null && data.has("avatar")) {
                        String profilePicUrl = data.get("avatar").getAsString();
                        // The in-memory URL and flags change only in the database write's success
                        // callback, so the Remove option appears only after the new URL is stored.
                        userController.updateProfilePicToDb(profilePicUrl, new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                profileImageUrl = profilePicUrl;
                                isImageExist = true;
                                isImageChanged = true;
                                showToast(getString(com.brivebex.R.string.profile_photo_updated));
                            }
                        }, null);
                    }
                }
                break;
            case API_DELETE_PROFILE_PIC:
                UserController controller = new UserController();
                // Once the empty URL is stored, the screen closes at once, and the set flag makes
                // it report the change to the caller.
                controller.updateProfilePicToDb("", () -> {
                    isImageExist = false;
                    isImageChanged = true;
                    updateImageWhenBack();
                }, null);
                break;
        }
    }

    @Override
    public void onFailure(Constants.API_TYPE type, @Nullable String message) {
        dismissProgress();
        switch (type) {
            case API_UPDATE_PROFILE_PIC:
                // The picked photo was shown before the upload: a failure says so and falls
                // through to put back the last known photo.
                showToast(message);
            case API_DELETE_PROFILE_PIC:
                // Falls back to the last known URL. For a failed removal, this restores the
                // cleared photo, zoom and the Remove option; with no URL, the view is cleared and
                // zoom turned off.
                if (!TextUtils.isEmpty(profileImageUrl)) {
                    isImageExist = true;
                    enableDisableZoomPan(true);
                    setProfileImage(profileImageUrl);
                } else {
                    isImageExist = false;
                    enableDisableZoomPan(false);
                    Glide.with(this).clear(imgEditProfile);
                }
                break;
        }
    }

    @Override
    public void onLogout() {
        dismissProgress();
        showToast(getString(com.brivebex.R.string.something_went_wrong));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
        // Disposing drops the subscriptions of any API calls still in flight that were added to
        // the composite.
        if (disposables != null)
            disposables.dispose();
    }

    @Override
    public void onItemActionsClicked(String title, int position) {
        // Matches the exact option labels that setImagePickerOptions passes to the sheet, so a
        // label changed there must change here too; position is not used.
        switch (title) {
            case "Choose from storage":
                if (!Helpers.getInstance().isNetworkAvailable(this)) {
                    Toast.makeText(this, getString(com.brivebex.R.string.network_alert_string), Toast.LENGTH_SHORT).show();
                    return;
                }
                imagePickerController.openGallery();
                break;
            case "Take a photo":
                if (!Helpers.getInstance().isNetworkAvailable(this)) {
                    Toast.makeText(this, getString(com.brivebex.R.string.network_alert_string), Toast.LENGTH_SHORT).show();
                    return;
                }
                imagePickerController.openCamera();
                break;
            case "Remove photo":
                if (!Helpers.getInstance().isNetworkAvailable(this)) {
                    Toast.makeText(this, getString(com.brivebex.R.string.network_alert_string), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The photo is cleared and zoom disabled before the server replies; onFailure puts
                // them back from profileImageUrl if the removal fails.
                Glide.with(this).clear(imgEditProfile);
                removeProfilePicFromServer();
                enableDisableZoomPan(false);
                break;
        }
    }

    private void uploadProfilePicOnServer(String localPath) {
        // Offline, the upload is skipped without any message.
        if (Helpers.getInstance().isNetworkAvailable(this)) {
            File localFile = new File(localPath);
            // A missing file skips the upload, though onSelected has already shown the preview.
            if (localFile.exists()) {
                showProgress();
                disposables.add(ApiManager.INSTANCE.postUpdateProfilePicture(this, localFile,
                        SharedPrefHelper.getPref(this, "AuthToken", null), this));
            }
        }
    }

    private void enableDisableZoomPan(boolean isEnable) {
        // Zoom is switched off while no photo is shown and on again when one is loaded.
        imgEditProfile.setZoomable(isEnable);
    }

    @Override
    public void onSelected(String path) {
        // An empty path from the picker is ignored.
        if (!TextUtils.isEmpty(path)) {
            // isImageChanged is set once the upload is stored.
            enableDisableZoomPan(true);
            setProfileImage(path);
            uploadProfilePicOnServer(path);
        }
    }

    private void setImagePickerOptions(boolean isImageExists) {
        // Remove photo is offered only when a photo is known to exist, and the labels must match
        // those in onItemActionsClicked.
        if (isImageExists) {
            BottomSheetPickerDialog.newInstance(0, new String[]{"Choose from storage",
                    "Take a photo",
                    "Remove photo"})
                    .show(getSupportFragmentManager(), "dialog");
        } else {
            BottomSheetPickerDialog.newInstance(0, new String[]{"Choose from storage",
                    "Take a photo"})
                    .show(getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's own request codes with RESULT_OK are forwarded, so a cancelled camera,
        // gallery or crop does nothing.
        if (requestCode == ImageSource.CAMERA.getRq() ||
                requestCode == ImageSource.GALLERY.getRq() ||
                requestCode == ImageSource.CROP.getRq()) {
            if (resultCode == RESULT_OK && imagePickerController != null) {
                imagePickerController.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        updateImageWhenBack();
    }

    private void updateImageWhenBack() {
        if (isImageChanged) {
            // The result code is set without an Intent, so the caller learns only that the photo
            // changed.
            setResult(Constants.EDIT_PROFILE_SUCCESS_REQUEST);
            finish();
        } else {
            finish();
        }
    }
}
