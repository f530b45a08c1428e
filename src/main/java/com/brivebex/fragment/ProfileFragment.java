/*
 * Runs the signed-in user's profile screen: name, email, referral code, avatar, get-around icon
 * and labels, and up to three reviews. onViewCreated fills the views from the local Realm copy
 * first and then asks the server for the profile. A successful profile response stores the user,
 * re-reads the database and chains a reviews request, whose success stores the page and redraws
 * the list. Avatar taps pass a permission check and lead to a bottom sheet or the image editor; a
 * picked image is shown at once and uploaded, and the returned URL is written back. The referral
 * code can be copied or shared with a short link that is built once and cached in shared
 * preferences.
 */
package com.brivebex.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.brivebex.R;
import com.brivebex.activity.EditProfileActivity;
import com.brivebex.activity.HomeActivity;
import com.brivebex.activity.ImageEditActivity;
import com.brivebex.activity.ViewAllReviewsActivity;
import com.brivebex.adapter.UserReviewsListAdapter;
import com.brivebex.api.ApiCallback;
import com.brivebex.api.ApiManager;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.db.User.UserController;
import com.brivebex.db.category.GetAroundRealm;
import com.brivebex.fcmservice.FCMMessageService;
import com.brivebex.google_Analytics.GoogleAnalyticsController;
import com.brivebex.pojo.MasterDataModel;
import com.brivebex.pojo.UserReviewsModel;
import com.brivebex.pojo.user.UserLoginBase;
import com.brivebex.pojo.user.UserProfile;
import com.brivebex.pojo.user.UserReviewBase;
import com.brivebex.pojo.user.UserReviews;
import com.brivebex.utils.BottomSheetPickerDialog;
import com.brivebex.utils.Constants;
import com.brivebex.utils.CropperType;
import com.brivebex.utils.Helpers;
import com.brivebex.utils.ImagePickerController;
import com.brivebex.utils.ImageSource;
import com.brivebex.utils.OnImageSelected;
import com.brivebex.utils.SharedPrefHelper;
import com.brivebex.utils.UserReviewModelMapperKt;
import com.brivebex.utils.ViewExtKt;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.util.LinkProperties;
import io.reactivex.disposables.CompositeDisposable;
import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.annotation.Nullable;

import timber.log.Timber;

/**
 * The fragment is its own image-pick listener, API callback target and bottom-sheet listener, so
 * results from all three arrive in the methods below.
 */
public class ProfileFragment extends Fragment implements OnImageSelected, ApiCallback, BottomSheetPickerDialog.Listener {

    /**
     * The same cap trims the shown list, sets the page size of the reviews request and is the
     * threshold for the View all link; with 5 reviews, 3 are shown and the link appears.
     */
    private static final int MAX_REVIEW_COUNT_TO_DISPLAY = 3;

    /**
     * Set by ButterKnife.bind in onViewCreated and released in onDestroy.
     */
    Unbinder unbinder;

    @BindView(R.id.vfProfile)
    ViewFlipper vfProfile;

    @BindView(R.id.imgProfile)
    ImageView profileImage;

    @BindView(R.id.tvProfileUserName)
    TextViewWithCustomFont profileUserName;

    @BindView(R.id.tvUserEmail)
    TextViewWithCustomFont userEmail;

    @BindView(com.iaccessapp.R.id.tvTitle)
    TextViewWithCustomFont tvToolbarTitle;

    @BindView(R.id.tvUserReferralCode)
    TextViewWithCustomFont tvUserReferralCode;

    @BindView(R.id.rlViewActivity)
    RelativeLayout rlViewActivity;

    @BindView(R.id.ivBrandAmbassadorIcon)
    ImageView ivBrandAmbassadorIcon;

    /**
     * Records which view began the picker flow so that the same branch is taken after the
     * permission dialog returns; it is reset once a photo is deleted.
     */
    private boolean mIsEditIconClick;
    @BindView(R.id.imgUserProfileEditIcon)
    ImageView imgUserProfileEditIcon;

    @BindView(R.id.ivGetAroundIcon)
    ImageView ivGetAroundIcon;

    @BindView(R.id.tvVenueDistance)
    TextViewWithCustomFont venueDistance;

    @BindView(R.id.rvProfileReviewList)
    RecyclerView rvProfileReviewList;

    @BindView(R.id.referrelCodeContainer)
    LinearLayout referrelCodeContainer;

    @BindView(R.id.referralCodeHeader)
    RelativeLayout referralCodeHeader;

    UserReviewsListAdapter userReviewsAdapter;
    /**
     * Index 0 always holds a placeholder with id "0"; getAroundFromDB must fill this list before
     * getProfileFromDatabase so stored ids resolve to names.
     */
    ArrayList<MasterDataModel> mGetAroundArray = new ArrayList<>();
    /**
     * The adapter is built over this list, so it is refilled in place before each swapData.
     */
    private ArrayList<UserReviewsModel> mUserReviewList = new ArrayList<>();

    private CompositeDisposable disposables;
    /**
     * True when an avatar is known: from the stored profile, a fresh pick or an upload success;
     * cleared on deletion. It decides which picker options are offered.
     */
    private boolean isImageExist;

    ImagePickerController imagePickerController;
    /**
     * Current avatar URL, handed to the image editor and replaced after a successful upload.
     */
    private String oldProfilePic;

    private void initViews() {
        tvToolbarTitle.setText(getString(R.string.my_profile));
    }

    /**
     * A single handler for every tappable view, which branches on the view id.
     */
    @OnClick({R.id.imgProfile, R.id.imgUserProfileEditIcon, R.id.imgEdit, R.id.rlViewActivity, R.id.icon_Copy, R.id.icon_Share, R.id.tvViewAllReview})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgProfile:
                // The network is checked before picking because every pick ends in an upload.
                if (Helpers.getInstance().isNetworkAvailable(getContext())) {
                    // False marks an avatar tap, which opens the editor when a photo already
                    // exists.
                    mIsEditIconClick = false;
                    requestPermissionOrChooseFile();

                } else {
                    Toast.makeText(getContext(), getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.imgUserProfileEditIcon:
                if (Helpers.getInstance().isNetworkAvailable(getContext())) {
                    // True marks the edit icon, which opens the sheet that includes the remove
                    // option.
                    mIsEditIconClick = true;
                    requestPermissionOrChooseFile();
                } else {
                    Toast.makeText(getContext(), getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgEdit:
                GoogleAnalyticsController.with()
                        .setEvent(getActivity(), "Edit_profile_button_clicked", "Edit_profile_profile_button_clicked");
                navigateToEditProfileActivity();
                break;
            case R.id.rlViewActivity:
                navigateToActivityDashboard();
                break;
            case R.id.icon_Copy:
                copyReferralCode();
                break;
            case R.id.icon_Share:
                // The cached link is read again on each tap, because the callback in
                // shareReferralCodeWithOthers may have stored it since the last tap.
                shareUrl = SharedPrefHelper.getPref(getActivity(), "BranchIoShareUrl", null);
                // A link is built only when none is cached and the device is online; otherwise the
                // cached value is shared, even when empty. For example, with no cached link while
                // offline, shareReferralCode receives an empty value and shows the network toast.
                if (TextUtils.isEmpty(shareUrl) && Helpers.getInstance().isNetworkAvailable(getContext())) {
                    // Shares once the link has been built.
                    shareReferralCodeWithOthers(true);
                } else {
                    shareReferralCode(shareUrl);
                }
                break;
            case R.id.tvViewAllReview:
                startActivity(new Intent(getContext(), ViewAllReviewsActivity.class));
                break;
        }
    }

    private void navigateToEditProfileActivity() {
        if (getActivity() != null) {
            // This request code routes the result into the edit-profile branch of
            // onActivityResult, which re-reads the database.
            startActivityForResult(new Intent(getContext(), EditProfileActivity.class), Constants.EDIT_PROFILE_SUCCESS_REQUEST);
        }
    }

    private void navigateToActivityDashboard() {
        // Strips the prefix held in the bearer string resource from the stored auth value, so that
        // only the raw token goes into the query string.
        String token = SharedPrefHelper.getPref(getActivity(), "AuthToken", null).replace(getString(R.string.bearer), "").trim();
        // With an empty token, no page is opened.
        if (!token.isEmpty()) {
            String liveURL = "https://venues.portal.example/user/lifetime-activity?token=" + token;
            Helpers.getInstance().navigateToWebViewWithPublicURL(getActivity(), liveURL, getString(R.string.lifetime_activity));
        }
    }

    private void showHideReferralCode(boolean isShow) {
        if (isShow) {
            referralCodeHeader.setVisibility(View.VISIBLE);
            referrelCodeContainer.setVisibility(View.VISIBLE);
        } else {
            referralCodeHeader.setVisibility(View.GONE);
            referrelCodeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the first stored UserProfile. Any exception is logged and leaves the views that are
     * not yet set unchanged, including a NumberFormatException from a non-numeric get-around id.
     */
    private void getProfileFromDatabase() {
        try (Realm realm = Realm.getDefaultInstance()) {
            UserProfile user = realm.where(UserProfile.class)
                    .findFirst();
            if (user != null) {
                updateUserBasicProfileInfo(user);
                updateAvatarImage(user);
                updateGetAroundImage(user);
                // The stored ids are shown by their names from the get-around list.
                if (user.getGetAroundId() != null) {
                    List<String> names = new ArrayList<>();
                    // The stored ids are comma-separated. For "2, 5", the split gives "2" and "
                    // 5", trim gives 2 and 5, and each is looked up; an unknown id yields an empty
                    // name.
                    for (String id : user.getGetAroundId().split(",")) names.add(getGetAroundName(Integer.valueOf(id.trim())));
                    venueDistance.setText(String.format("How I get around: %s", TextUtils.join(", ", names)));
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void updateUserBasicProfileInfo(UserProfile user) {
        // The name is set only when both parts exist; otherwise the view keeps its earlier text.
        if (user.getFirstName() != null && user.getLastName() != null) {
            profileUserName.setText(String.format("%s %s", user.getFirstName(), user.getLastName()));
        }
        if (user.getEmail() != null) {
            userEmail.setText(user.getEmail());
        }
        if (!TextUtils.isEmpty(user.getReferal_code())) {
            tvUserReferralCode.setText(user.getReferal_code());
        }
        // Only the value 1 shows the badge; INVISIBLE keeps its space in the layout.
        ivBrandAmbassadorIcon.setVisibility(user.getIs_brand_ambassador() == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateGetAroundImage(UserProfile user) {
        // An empty image value hides the icon with GONE, so it takes no space.
        if (!TextUtils.isEmpty(user.getGetAroundPrimaryImage())) {
            ivGetAroundIcon.setVisibility(View.VISIBLE);
            ViewExtKt.loadGetAroundIdentityCircularIcon(ivGetAroundIcon, user.getGetAroundPrimaryImage());
        } else {
            ivGetAroundIcon.setVisibility(View.GONE);
        }
    }

    private void updateAvatarImage(UserProfile user) {
        if (!TextUtils.isEmpty(user.getAvatar())) {
            isImageExist = true;
            oldProfilePic = user.getAvatar();
            // override(1000) bounds the decoded size, and the default avatar is used both while
            // loading and on error.
            Glide.with(getActivity())
                    .load(user.getAvatar())
                    .apply(new RequestOptions()
                            .override(1000)
                            .placeholder(R.drawable.profile_pic_avatar)
                            .error(R.drawable.profile_pic_avatar)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(profileImage);
        } else {
            isImageExist = false;
            // With no avatar stored, the default drawable is loaded through Glide so that any
            // earlier request on the view is replaced.
            Glide.with(getContext())
                    .load(R.drawable.profile_pic_avatar)
                    .into(profileImage);
        }
    }

    private void getAroundFromDB() {
        // The list is rebuilt on each call, so repeated calls do not add duplicate rows.
        mGetAroundArray.clear();
        MasterDataModel masterAroundModel = new MasterDataModel();
        masterAroundModel.setName(getString(R.string.how_you_get_around));
        // The placeholder id "0" stays numeric so that Integer.valueOf in getGetAroundName can
        // parse it.
        masterAroundModel.setId("0");
        masterAroundModel.setSlug("0");
        mGetAroundArray.add(masterAroundModel);
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<GetAroundRealm> realmGetAroundData = realm.where(GetAroundRealm.class)
                    .findAll();
            if (realmGetAroundData != null && realmGetAroundData.size() > 0) {
                // Rows are appended after the placeholder in the order the Realm query returns
                // them.
                for (GetAroundRealm getAroundRealm : realmGetAroundData) {
                    MasterDataModel model = new MasterDataModel();
                    model.setId(getAroundRealm.getId());
                    model.setName(getAroundRealm.getName());
                    model.setSlug(getAroundRealm.getSlug());
                    mGetAroundArray.add(model);
                }
            }
            realm.close();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Scans the list and parses each id with Integer.valueOf, so a non-numeric id in the list
     * throws to the caller; it returns "" when nothing matches.
     */
    private String getGetAroundName(Integer id) {
        for (MasterDataModel getAroundModel : mGetAroundArray) {
            // equals compares the boxed values, not the references.
            if (Integer.valueOf(getAroundModel.getId()).equals(id)) {
                return getAroundModel.getName();
            }
        }
        return "";
    }

    /**
     * Shows the stored reviews: child 0 of the flipper is the list and child 1 is the empty state.
     * The View all link follows the stored count.
     */
    private void getUserReviewsFromDatabase() {
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<UserReviews> userReviewsResults = realm.where(UserReviews.class)
                    .findAll();
            toggleViewAllByReviewsCount(userReviewsResults.size());
            if (userReviewsResults != null && userReviewsResults.size() > 0) {
                vfProfile.setDisplayedChild(0);
                mUserReviewList.clear();
                // displayUserReviews trims the mapped list to the cap before the swap.
                mUserReviewList.addAll(displayUserReviews(userReviewsResults));
                userReviewsAdapter.swapData(mUserReviewList);
            } else {
                vfProfile.setDisplayedChild(1);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Maps the stored or server reviews to view models, then clears everything past the cap
     * through a subList view. With 5 mapped items, indices 3 and 4 are removed and 3 remain.
     */
    private List<UserReviewsModel> displayUserReviews(List<UserReviews> userReviewsResults) {
        List<UserReviewsModel> list = UserReviewModelMapperKt.getUserReviewsModels(userReviewsResults);
        if (list.size() > MAX_REVIEW_COUNT_TO_DISPLAY) {
            list.subList(MAX_REVIEW_COUNT_TO_DISPLAY, list.size()).clear();
        }
        return list;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because every later step here touches the bound views.
        unbinder = ButterKnife.bind(this, view);
        // The adapter has to exist before getUserReviewsFromDatabase swaps data into it.
        setAdapter();
        initViews();
        initVars();

        // The get-around list loads before the profile so that ids map to names, and all local
        // data is shown before the server request goes out.
        getAroundFromDB();
        getProfileFromDatabase();
        getUserReviewsFromDatabase();
        // The result arrives in onSuccess as API_GET_PROFILE.
        getUserProfileFromServer();

        GoogleAnalyticsController.with().setEvent(getActivity(), "Profile_button", "Open_profile_view");
        // Builds and caches the share link ahead of time without opening the share sheet, so that
        // a later tap can reuse it.
        shareReferralCodeWithOthers(false);
    }

    private void initVars() {
        // Must exist before getUserProfileFromServer adds the first request.
        disposables = new CompositeDisposable();
        imagePickerController = new ImagePickerController(this, this, CropperType.UCROP);
        imagePickerController.setUpWithCrop(true, 1, 1);
        // Stays hidden until a review count is known.
        tvViewAllReview.setVisibility(View.INVISIBLE);

        // Arguments carry a notification type; edit profile is checked first, so at most one
        // screen is opened.
        if (getArguments() == null) {
            return;
        }

        if (getArguments().getString("edit_profile", "").equals(FCMMessageService.NotificationType.EDIT_PROFILE.getType()))
            navigateToEditProfileActivity();
        else if (getArguments().getString("activity_dashboard", "").equals(FCMMessageService.NotificationType.ACTIVITY_DASHBOARD.getType()))
            navigateToActivityDashboard();
    }

    @BindView(R.id.tvViewAllReview)
    TextViewWithCustomFont tvViewAllReview;

    /**
     * Passes the current avatar URL and reuses the edit-profile request code, so that returning
     * re-reads the database.
     */
    public void navigateToImageEditProfile(){
        Intent intent = new Intent(getActivity(), ImageEditActivity.class);
        intent.putExtra("EXTRA_DATA", oldProfilePic);
        startActivityForResult(intent, Constants.EDIT_PROFILE_SUCCESS_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are forwarded only on RESULT_OK, and cancelled camera, gallery or crop
        // results are dropped.
        if (requestCode == ImageSource.CAMERA.getRq() || requestCode == ImageSource.GALLERY.getRq() || requestCode == ImageSource.CROP.getRq()) {
            if (resultCode == Activity.RESULT_OK && imagePickerController != null) {
                imagePickerController.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == Constants.EDIT_PROFILE_SUCCESS_REQUEST || resultCode == Constants.EDIT_PROFILE_SUCCESS_REQUEST) {
            if (data != null) {
                // A toast appears only when the success flag is set; MESSAGE, when present,
                // replaces the default text.
                if (data.getBooleanExtra("SUCCESSFUL_UPDATE_PROFILE", false)) {
                    String msg = "Profile updated successfully.";
                    if (data.hasExtra("MESSAGE")) {
                        msg = data.getStringExtra("MESSAGE");
                    }
                    ((HomeActivity) getActivity()).showSuccessToast(msg);
                }
            }
            // The profile is re-read even when no data came back.
            getProfileFromDatabase();
        }
    }

    /**
     * Image present and edit icon: a sheet with a remove option. Image present and avatar tap: the
     * image editor. No image: a two-option sheet, whichever view was tapped.
     */
    private void setImagePickerOptions(boolean isImageExist, boolean isClickedOnEditIcon) {

        if (isImageExist && isClickedOnEditIcon) {
            // onItemActionsClicked matches these labels as strings, so any change must be made in
            // both places.
            BottomSheetPickerDialog dialog = BottomSheetPickerDialog.newInstance(0, new String[]{"Choose from storage", "Take a photo", "Remove photo"});
            dialog.show(getChildFragmentManager(), "dialog");
        } else if (isImageExist && !isClickedOnEditIcon) {
            navigateToImageEditProfile();
        } else {
            BottomSheetPickerDialog dialog = BottomSheetPickerDialog.newInstance(0, new String[]{"Choose from storage", "Take a photo"});
            dialog.show(getChildFragmentManager(), "dialog");
        }
    }

    private void requestPermissionOrChooseFile() {
        // All three permissions are required before any picker option is offered.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            setImagePickerOptions(isImageExist, mIsEditIconClick);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The answer comes back in onRequestPermissionsResult under this request code.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    Constants.READ_WRITE_CAMERA_EXT_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constants.READ_WRITE_CAMERA_EXT_STORAGE: {
                // An empty permissions array, as when the request is interrupted, is ignored.
                if (permissions.length > 0) {
                    boolean result = true;
                    for (int i = 0; i < permissions.length; i++) {
                        // A single denial makes result false, so the picker flow stops.
                        result = result && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                    if (result) {
                        // After a grant the flow goes on as the tap that started it: the edit icon
                        // gives the sheet, the avatar the image editor.
                        setImagePickerOptions(isImageExist, mIsEditIconClick);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSelected(String path) {
        if (getActivity() != null) {
            isImageExist = true;
            // The new image is shown before the upload, so it appears even if the upload later
            // fails.
            Glide.with(getActivity())
                    .load(path)
                    .apply(new RequestOptions()
                            .override(1000)
                            .placeholder(R.drawable.profile_pic_avatar)
                            .error(R.drawable.profile_pic_avatar)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(profileImage);

            uploadProfilePicOnServer(path);
        }
    }

    /**
     * Uploads only when online and when the file exists; the progress indicator it shows is
     * dismissed in onSuccess or onFailure.
     */
    private void uploadProfilePicOnServer(String path) {
        if (Helpers.getInstance().isNetworkAvailable(getContext())) {
            File file = new File(path);
            if (file.exists() && getActivity() != null) {
                ((HomeActivity) getActivity()).showProgress();
                disposables.add(ApiManager.INSTANCE.postUpdateProfilePicture(getContext(), file, SharedPrefHelper.getPref(getContext(), "AuthToken", null), this));
            }
        }
    }

    /**
     * Does nothing offline, so the screen keeps showing the database copy.
     */
    private void getUserProfileFromServer() {
        if (Helpers.getInstance().isNetworkAvailable(getContext())) {
            disposables.add(ApiManager.INSTANCE.getUserProfile(getContext(), this, SharedPrefHelper.getPref(getContext(), "AuthToken", null)));
        }
    }

    /**
     * Asks for page 1, with a page size equal to the display cap.
     */
    private void getUserReviewsFromServer() {
        if (Helpers.getInstance().isNetworkAvailable(getContext())) {
            disposables.add(ApiManager.INSTANCE.getUserReviews(getContext(), this,
                    SharedPrefHelper.getPref(getContext(), "AuthToken", null),
                    String.valueOf(1), String.valueOf(MAX_REVIEW_COUNT_TO_DISPLAY)));
        }
    }

    /**
     * The avatar is already cleared in the view; the stored value is emptied only after the server
     * succeeds.
     */
    private void removeProfilePicFromServer() {
        if (Helpers.getInstance().isNetworkAvailable(getActivity())) {
            ((HomeActivity) getActivity()).showProgress();
            disposables.add(ApiManager.INSTANCE.deleteUserProfilePic(getActivity(), this,
                    SharedPrefHelper.getPref(getActivity(), "AuthToken", null)));
        }
    }

    /**
     * Called at view creation and again after reviews are stored; each call builds a new adapter
     * over the same list. The null check covers a view that is not bound.
     */
    private void setAdapter() {

        if (rvProfileReviewList != null) {
            rvProfileReviewList.setNestedScrollingEnabled(false);
            rvProfileReviewList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            userReviewsAdapter = new UserReviewsListAdapter(mUserReviewList, true);
            rvProfileReviewList.setAdapter(userReviewsAdapter);
        }
    }

    /**
     * Disposing cancels pending requests, so their callbacks do not run after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (disposables != null)
            disposables.dispose();
    }

    @Override
    public void onError(String error) {
        // Shows the error text as a short toast.
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    /**
     * The key is the label text chosen in the bottom sheet.
     */
    @Override
    public void onItemActionsClicked(String key, int index) {
        switch (key) {
            case "Choose from storage":
                if (Helpers.getInstance().isNetworkAvailable(getContext())) {
                    imagePickerController.openGallery();
                } else {
                    Toast.makeText(getContext(), getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show();
                }
                break;
            case "Take a photo":
                if (Helpers.getInstance().isNetworkAvailable(getContext())) {
                    imagePickerController.openCamera();
                } else {
                    Toast.makeText(getContext(), getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show();
                }
                break;
            case "Remove photo":
                if (Helpers.getInstance().isNetworkAvailable(getActivity())) {
                    // The avatar view is cleared before the delete request is sent.
                    Glide.with(this).clear(profileImage);
                    removeProfilePicFromServer();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    // True while the fragment is attached and still has its view.
    protected boolean isViewAlive() {
        return !(isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null);
    }

    @Override
    public void onSuccess(Constants.API_TYPE urlType, Object object) {
        // Success callbacks that arrive after the view is gone are ignored, so the progress
        // indicator is dismissed only while the view is alive.
        if (getActivity() != null && isViewAlive()) {
            ((HomeActivity) getActivity()).dismissProgress();
            switch (urlType) {
                case API_GET_PROFILE: {
                    UserLoginBase userLoginBase = ((UserLoginBase) object);
                    // The user is stored and the database is re-read on success; the reviews
                    // request goes out at once and does not wait for the insert.
                    new UserController().insertUserData(
                            userLoginBase.getData().getUser(),
                            this::getProfileFromDatabase,
                            (err) -> ((HomeActivity) getActivity()).showToast(getString(R.string.something_went_wrong))
                    );
                    getUserReviewsFromServer();
                    break;
                }
                case API_UPDATE_PROFILE_PIC: {
                    final UserController userController = new UserController();
                    JsonObject serviceModel = (JsonObject) object;
                    // Expects the avatar URL under data; when a key is missing, the database is
                    // not updated, but the picked image stays on screen.
                    if (serviceModel != null && serviceModel.has("data")) {
                        serviceModel = serviceModel.getAsJsonObject("data");
                        if (serviceModel != null && serviceModel.has("avatar")) {
                            final String picURL = serviceModel.get("avatar").getAsString();
                            userController.updateProfilePicToDb(picURL,
                                    () -> {
                                        // Set only after the database write succeeds, so the
                                        // editor receives the stored URL.
                                        oldProfilePic = picURL;
                                        isImageExist = true;
                                    },
                                    null);
                        }
                    }
                    break;
                }
                case API_DELETE_PROFILE_PIC:
                    // An empty avatar is stored, and both flags are reset so that the next avatar
                    // tap opens the two-option sheet.
                    new UserController().updateProfilePicToDb("",
                            () -> {
                                isImageExist = false;
                                mIsEditIconClick = false;
                            },
                            null);
                    break;
                case API_GET_USER_PROFILE_REVIEWS: {
                    UserReviewBase userReviewBase = ((UserReviewBase) object);
                    final UserController userController = new UserController();
                    // A missing or empty page shows the empty-state child.
                    if (userReviewBase.getData() != null
                            && userReviewBase.getData().getData() != null
                            && userReviewBase.getData().getData().size() > 0) {
                        // The server total is used, not the page size; a total of 7 shows View all
                        // even though only 3 arrived.
                        toggleViewAllByReviewsCount(userReviewBase.getData().getTotal());
                        vfProfile.setDisplayedChild(0);
                        userController.insertUserReviewsData(
                                userReviewBase.getData().getData(),
                                userReviewBase.getData().getCurrentPage(),
                                () -> {
                                    // The adapter is rebuilt after the insert completes, then the
                                    // list is refilled from the server page, trimmed to the cap.
                                    setAdapter();
                                    if (mUserReviewList != null) {
                                        mUserReviewList.clear();
                                        mUserReviewList.addAll(displayUserReviews(userReviewBase.getData().getData()));
                                    }
                                    userReviewsAdapter.swapData(mUserReviewList);
                                },
                                (error) -> ((HomeActivity) getActivity()).showToast(getString(R.string.something_went_wrong)
                                )
                        );
                    } else {
                        vfProfile.setDisplayedChild(1);
                    }
                    break;
                }
            }
        }
    }

    private void toggleViewAllByReviewsCount(Integer total) {
        // The test is strictly greater than, so exactly 3 reviews hide the link.
        if (total > MAX_REVIEW_COUNT_TO_DISPLAY) {
            tvViewAllReview.setVisibility(View.VISIBLE);
        } else {
            tvViewAllReview.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike onSuccess, this runs while the activity is present, even when the view is gone.
     */
    @Override
    public void onFailure(Constants.API_TYPE urlType, @Nullable String error) {
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).dismissProgress();
            ((HomeActivity) getActivity()).showToast(error);
        }
    }

    @Override
    public void onLogout() {
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).dismissProgress();
        }
    }

    @BindView(R.id.icon_Share)
    ImageView icon_Share;
    @BindView(R.id.icon_Copy)
    ImageView icon_Copy;
    /**
     * Overwritten from preferences on each share tap.
     */
    private String shareUrl = "";

    private void copyReferralCode() {
        // Copies whatever text the view holds, which may be the layout default when no code is
        // stored.
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Code copied", tvUserReferralCode.getText().toString());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getActivity(), getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
    }

    /**
     * Kept in a field so that the link callback can use the same object.
     */
    BranchUniversalObject buo;

    /**
     * With share false, the link is only built and cached; with true, the share sheet also opens
     * from the callback.
     */
    private void shareReferralCodeWithOthers(boolean share) {

        if (!Helpers.getInstance().isNetworkAvailable(getContext())) return;

        // The code is read from the view at call time; from onViewCreated, that is the database
        // value, before the server refresh.
        String messageToShare = "Use my referral code to join: " + tvUserReferralCode.getText().toString();
        Branch.getInstance().initSession();

        buo = new BranchUniversalObject()
                .setCanonicalIdentifier("content/12345")
                .setTitle(getString(R.string.app_name))
                .setContentDescription(messageToShare)
                .setContentImageUrl("")
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

        LinkProperties linkProperties = new LinkProperties()
                .setChannel("AndroidApp")
                .setFeature("iAccess sharing")
                .setCampaign("")
                .setStage("")
                .addControlParameter("$match_duration", "3600")
                .addControlParameter("$random", Long.toString(Calendar.getInstance().getTimeInMillis()));

        buo.listOnGoogleSearch(getActivity());

        buo.generateShortUrl(getActivity(), linkProperties, (url, error) -> {
            if (error == null) {
                // The URL is cached only on success, so later taps reuse it without another
                // request.
                SharedPrefHelper.putPref(getActivity(), "BranchIoShareUrl", url);
            }
            // A share that waits for the link goes out now, without a link if none was made.
            if (share) shareReferralCode(error == null ? url : "");
            try {
                buo.generateShortUrl(null, null, null);
            } catch (Exception e) {
                Timber.e(e);
            }
        });
    }

    private void shareReferralCode(String shareUrl) {
        // An empty link while offline shows the network toast; an empty link while online still
        // shares the code text.
        if (TextUtils.isEmpty(shareUrl) && !Helpers.getInstance().isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show();
            return;
        }
        // The format resource takes the referral code first and the link second.
        String shareContent = String.format(getString(R.string.share_referal_code), tvUserReferralCode.getText().toString(), shareUrl);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        sendIntent.setType("text/plain");
        // A chooser lets the user pick which app sends the plain-text message.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_refferal_code)));
    }


}
