/*
 * Runs the chat settings screen. It binds the stored user, a theme value, an activation flag and
 * API key info to the layout, sends most taps to sub-screens started for result 600, copies the
 * API key or host to the clipboard, and edits a local nickname through a dialog. On start it shows
 * the saved avatar, then, when online and logged in, fetches fresh user info and runs an
 * activation check that can also load the chat key data. A new avatar comes either from the CanHub
 * cropper launchers, which are registered as fields so they exist before the activity starts, or
 * from the system crop intent handled under request codes 602 and 603. Both paths end by showing
 * the bitmap and saving it as chat_avatar.jpg.
 */
package com.ixbevan.star.wars.ui;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.ixbevan.star.chat.gpt.R;
import com.ixbevan.star.wars.AA;
import com.ixbevan.star.wars.ui.chat.PromptsAct;
import com.ixbevan.star.wars.ui.prompt.PromptLibraryAct;
import com.ixbevan.star.wars.ui.user.ActiveDevicesAct;
import com.extstars.android.ui.BaseEnjoyActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import common.support.ActChatSettingsBinding;
import app.common.AccountService;
import app.common.ActiveCheckRequest;
import app.common.ActiveCheckResponse;
import common.support.ActivityLauncher;
import app.common.ApiClient;
import app.common.ApiObserver;
import app.common.ApiUrls;
import common.support.ApiKeyInfo;
import io.reactivex.schedulers.Schedulers;
import common.support.AvatarLoader;
import app.common.HttpHelper;
import common.support.ChatUrlResult;
import common.support.ClipboardHelper;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import common.support.DateFormatter;
import common.support.ImageFileHelper;
import app.common.MessageDialog;
import io.reactivex.functions.Function;
import common.support.NetworkState;
import app.common.Prefs;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import app.common.RxUtils;
import common.support.StorageCompat;
import androidx.activity.result.contract.ActivityResultContracts;
import common.support.TextHelper;
import app.common.Toasts;
import common.support.UserInfo;
import common.support.UserInfoResponse;
import common.support.UserManager;

/**
 * Fields are public and static helpers below wrap instance calls, so the anonymous callbacks reach
 * activity state through those helpers.
 */
public class ChatSettingsAct extends BaseEnjoyActivity implements View.OnClickListener {
    /**
     * Set from UserManager in onInit and used by the nickname dialog and by the 600 result branch
     * to re-read activation.
     */
    public UserInfo user;
    /**
     * Set in onInit to chat_avatar.jpg in the app's internal files directory; it stays empty
     * before that.
     */
    public String avatarPath = "";
    public ActChatSettingsBinding binding;
    /**
     * Filled from the sp_key_theme preference in onInit, with 1 when the preference is absent.
     */
    public ObservableInt theme = new ObservableInt();
    /**
     * Created lazily by ensureAvatarUri; it stays null if the temp file cannot be made.
     */
    public Uri avatarUri;
    /**
     * Bound to the layout and rewritten after onInit, after each activation check, and whenever a
     * sub-screen returns with code 600.
     */
    public ObservableBoolean activated = new ObservableBoolean();
    /**
     * A successful capture opens the cropper without the initial rectangle but with the first
     * aspect ratio kept; a failed capture shows the crop failure toast with the capture failure
     * text as its cause.
     */
    public final ActivityResultLauncher<Uri> takePictureLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean result) {
            if (result) {
                startCropping(ChatSettingsAct.this, false, true);
            } else {
                showToast(ChatSettingsAct.this, getString(R.string.user_avatar_taking_image_fail));
            }
        }
    });
    /**
     * Result path for pickAvatar: success hands the cropped content URI to loadAvatar, while
     * cancellation and other failures each get their own toast.
     */
    public final ActivityResultLauncher<CropImageContractOptions> cropLauncher = registerForActivityResult(new CropImageContract(), new ActivityResultCallback<CropImageView.CropResult>() {
        @Override
        public void onActivityResult(CropImageView.CropResult result) {
            if (result.isSuccessful()) {
                loadAvatarFromResult(ChatSettingsAct.this, result.getUriContent().toString());
                return;
            }
            if (result instanceof CropImage.CancelledResult) {
                showToast(ChatSettingsAct.this, getString(R.string.user_avatar_cropping_image_cancelled));
            } else {
                showToast(ChatSettingsAct.this, getString(R.string.user_avatar_cropping_image_fail));
            }
        }
    });
    /**
     * Only cancellation is filtered out. Any other result goes to loadAvatar, where an image that
     * cannot be decoded, or a failed crop without a URI, ends in the failure toast.
     */
    public final ActivityResultLauncher<CropImageContractOptions> cropResultLauncher = registerForActivityResult(new CropImageContract(), new ActivityResultCallback<CropImageView.CropResult>() {
        @Override
        public void onActivityResult(CropImageView.CropResult result) {
            if (!(result instanceof CropImage.CancelledResult)) {
                loadAvatarFromResult(ChatSettingsAct.this, String.valueOf(result.getUriContent()));
            }
        }
    });

    /**
     * Builds the URI only once; an IOException is swallowed, leaving avatarUri null, so the next
     * call tries again with a new file.
     */
    public final void ensureAvatarUri() {
        if (avatarUri == null) {
            // The authority is the package name plus ".cropper.fileprovider", so it changes with
            // the application id.
            String authority = getPackageName() + ".cropper.fileprovider";
            try {
                avatarUri = FileProvider.getUriForFile(this, authority, createImageFile());
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Makes an empty file named "JPEG_", the timestamp, "_", a part generated by createTempFile,
     * then ".jpg". If getExternalFilesDir returns null, createTempFile uses the default temp
     * directory instead.
     */
    public final File createImageFile() throws IOException {
        String timeStamp = DateFormatter.format(new Date(), "yyyyMMdd_HHmmss");
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                "JPEG_" + timeStamp + "_",
                ".jpg",
                storageDir
        );
    }

    public final void startCrop(boolean showInitialRectangle, boolean preserveFirstAspectRatio) {
        // No source URI is passed; only the two flags are set on otherwise default options, and
        // the result comes back through cropResultLauncher.
        CropImageContractOptions request = new CropImageContractOptions(null, new CropImageOptions(showInitialRectangle, preserveFirstAspectRatio));
        cropResultLauncher.launch(request);
    }

    public final void showCropFailure(String cause) {
        // The cause text is inserted as the format argument of the crop failure string.
        Toasts.showText(this, getString(R.string.user_avatar_crop_image_fail, cause));
    }

    /**
     * Does nothing while offline or logged out, and the activation check is then skipped too,
     * since it is only reached past both guards.
     */
    public void loadUserState() {
        if (!NetworkState.isAvailable()) return;
        if (!UserManager.isLoggedIn()) return;
        // The subscription is registered with the activity through addSubscription. A failed
        // request is ignored and leaves the bound user unchanged.
        addSubscription(
                ApiClient
                        .getInstance()
                        .create(AccountService.class)
                        .getUserInfo()
                        .subscribeOn(Schedulers.io())
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(new ApiObserver<UserInfoResponse>() {
                            @Override
                            public void onFailure(Throwable throwable) {

                            }

                            @Override
                            public void onSuccess(UserInfoResponse response) {
                                // Only a non-null response that reports success updates the stored
                                // user and rebinds it.
                                if (response != null) {
                                    if (response.isSuccess()) {
                                        UserManager.updateUser(response);
                                        binding.setUser(UserManager.getUser());
                                    }
                                }
                            }
                        })
        );
        // Started right after the user request is subscribed, not after it returns, so both
        // requests run at the same time.
        checkActiveStatus();
    }

    /**
     * Runs only for an activated user who has a stored sp_key_id value. The device id is always
     * sent, the step key only when it is non-empty.
     */
    public final void checkActiveStatus() {
        if (!UserManager.isActivated()) {
            return;
        }
        String key = Prefs.getString("sp_key_id", "");
        if (TextHelper.isEmpty(key)) {
            return;
        }
        ActiveCheckRequest request = new ActiveCheckRequest();
        request.deviceId = AA.getDeviceId();
        String accountToken = UserManager.getUser().getStepKey();
        if (!TextUtils.isEmpty(accountToken)) {
            request.stepKey = accountToken;
        }
        addSubscription(
                ApiClient
                        .getInstance()
                        .create(AccountService.class)
                        .checkActive(request)
                        .map(new Function<ActiveCheckResponse, ChatUrlResult>() {
                            @Override
                            public ChatUrlResult apply(ActiveCheckResponse response) throws Exception {
                                if (response == null) {
                                    // RxJava 2 does not allow null from map, so this and the other
                                    // null returns surface as errors and reach onFailure instead
                                    // of onSuccess.
                                    return null;
                                }

                                // An expired activation is cleared on the user, saved, and VIP
                                // mode is turned off; the null returned below then leads to
                                // onFailure, which reads the now-false flag.
                                if (response.isExpired()) {
                                    UserManager.getUser().setActivated(false);
                                    UserManager.save();
                                    AA.setVipActive(false);
                                } else if (response.isSuccess()) {
                                    // On success the check time is stored in milliseconds and the
                                    // check info is saved before the chat URL is fetched.
                                    Prefs.put("sp_active_check_time_key", System.currentTimeMillis());
                                    UserManager.setCheckInfo(response.checkInfo);
                                    UserManager.save();
                                    // The stored key goes into the query, so a key "abc" makes the
                                    // request path "chaturl?request_key=abc" before
                                    // ApiUrls.getChatUrl resolves it.
                                    ChatUrlResult resultData = HttpHelper.fetchChatUrl(ApiUrls.getChatUrl("chaturl?request_key=" + key));
                                    if (resultData != null) {
                                        ApiKeyInfo keys = resultData.data;
                                        // The config API key is replaced only with a non-empty
                                        // value, but the result is still returned, so the binding
                                        // can receive data with no key.
                                        if (keys != null && TextHelper.isNotEmpty(keys.apiKey)) {
                                            AA.getConfig().setApiKey(resultData.data.apiKey);
                                        }
                                        return resultData;
                                    }
                                }
                                return null;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(new ApiObserver<ChatUrlResult>() {
                            @Override
                            public void onFailure(Throwable throwable) {
                                activated.set(UserManager.isActivated());
                            }

                            @Override
                            public void onSuccess(ChatUrlResult result) {
                                if (result != null) {
                                    binding.setApiKeys(result.data);
                                }
                                // The activation flag is re-read here and in
                                // onFailure, where the map step's null ends after it may clear it.
                                activated.set(UserManager.isActivated());
                            }
                        })
        );
    }

    /**
     * Order matters: user must be set before its activation flag is read, and the binding must
     * exist before values and listeners are attached and before loadUserState, whose callbacks
     * write to it.
     */
    @Override
    public void onInit(Bundle savedInstanceState) {
        user = UserManager.getUser();
        avatarPath = new File(getFilesDir(), "chat_avatar.jpg").getAbsolutePath();
        binding = DataBindingUtil.setContentView(this, R.layout.act_chat_settings);
        activated.set(user.isActivated());
        theme.set(Prefs.getInt("sp_key_theme", 1));
        binding.setTheme(theme);
        binding.setActivated(activated);
        binding.setUser(user);
        binding.userInfo.setOnClickListener(this);
        binding.deviceList.setOnClickListener(this);
        binding.ivPortrait.setOnClickListener(this);
        binding.tvApiKey.setOnClickListener(this);
        binding.tvApiHost.setOnClickListener(this);
        binding.btnCopyUrl.setOnClickListener(this);
        binding.nicknameContainer.setOnClickListener(this);
        binding.openAiApiKey.setOnClickListener(this);
        binding.appPrompt.setOnClickListener(this);
        binding.appPromptLibrary.setOnClickListener(this);
        binding.appSpeak.setOnClickListener(this);
        binding.appSetting.setOnClickListener(this);

        // Shows the avatar saved by an earlier crop, if there is one.
        AvatarLoader.load(binding.ivPortrait, avatarPath);
        loadUserState();
    }

    /**
     * Every "file:" text is removed from the string before parsing, while content URIs pass
     * through unchanged. A stream that cannot be opened, an exception, or data BitmapFactory
     * cannot decode leaves bitmap null and ends in the failure toast.
     */
    public final void loadAvatar(String imageUri) {
        Bitmap bitmap = null;
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(imageUri.replace("file:", "")))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception ignored) {
        }
        if (bitmap != null) {
            binding.ivPortrait.setImageBitmap(bitmap);
            // The same bitmap is shown and saved under the name chat_avatar.jpg, so onInit shows
            // it again next time.
            ImageFileHelper.saveBitmap(ChatSettingsAct.this, bitmap, "chat_avatar.jpg");
        } else {
            Toasts.showRes(this, R.string.failure);
        }
    }

    // 600: back from a sub-screen, 602: image picked, 603: system crop finished
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes not listed here still reach super below.
        switch (requestCode) {
            case 600: {
                // Every sub-screen return lands here whatever its resultCode, so the screen
                // reloads when AA reports a pending reload and then re-reads the activation flag
                // from user.
                if (AA.needsReload()) {
                    reload();
                }
                activated.set(user.isActivated());
                break;
            }
            case 602: {
                if (resultCode == RESULT_OK && data != null) {
                    // A picked image is sent to the system crop as a 512 by 512 square whose
                    // result comes back under 603.
                    startCropIntent(data.getData(), 512, 512, 603);
                }
                break;
            }
            case 603: {
                // Three sources are tried in turn: the media store row behind the URI, the URI's
                // path read as a file, and the bitmap in the "data" extra that the return-data
                // mode of startCropIntent delivers.
                if (resultCode == RESULT_OK && data != null) {
                    Bitmap bitmap = null;
                    Uri uri = data.getData();
                    if (uri != null) {
                        bitmap = decodeBitmapFromUri(this, uri);
                        if (bitmap == null) {
                            try {
                                bitmap = BitmapFactory.decodeFile(uri.getPath());
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    if (bitmap == null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            bitmap = (Bitmap) extras.get("data");
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            if (bitmap != null) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            }
                        }
                    }
                    // The bitmap from whichever source worked replaces the portrait and is saved;
                    // if all three failed, only the failure toast is shown.
                    if (bitmap != null) {
                        binding.ivPortrait.setImageBitmap(bitmap);
                        ImageFileHelper.saveBitmap(ChatSettingsAct.this, bitmap, "chat_avatar.jpg");
                    } else {
                        Toasts.showRes(this, R.string.failure);
                    }
                }
                break;
            }
        }
        // Every result is still passed to super, including the codes handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The cropper opens with the camera source excluded, flipping off and guidelines on. Its
     * result arrives in cropLauncher, and avatarUri is prepared first.
     */
    public final void pickAvatar() {
        ensureAvatarUri();
        CropImageOptions options = new CropImageOptions();
        options.imageSourceIncludeCamera = false;
        options.allowFlipping = false;
        options.guidelines = CropImageView.Guidelines.ON;
        CropImageContractOptions crop = new CropImageContractOptions(null, options);
        cropLauncher.launch(crop);
    }

    @Override
    public void onClick(View v) {
        // Entries that open a sub-screen all use code 600, so onActivityResult refreshes
        // activation and reload state on return. User info and device list open login instead when
        // no one is logged in.
        switch (v.getId()) {
            case R.id.user_info: {
                if (UserManager.isLoggedIn()) {
                    ActivityLauncher.startForResult(this, SettingsAct.class, 600);
                } else {
                    ActivityLauncher.startForResult(this, LoginAct.class, 600);
                }
                break;
            }
            case R.id.app_speak: {
                ActivityLauncher.startForResult(this, SpeakSettingsAct.class, 600);
                break;
            }
            case R.id.app_prompt: {
                ActivityLauncher.startForResult(this, PromptsAct.class, 600);
                break;
            }
            case R.id.app_prompt_library: {
                ActivityLauncher.startForResult(this, PromptLibraryAct.class, 600);
                break;
            }
            case R.id.app_setting: {
                ActivityLauncher.startForResult(this, AppSettingsAct.class, 600);
                break;
            }
            case R.id.nickname_container: {
                // Input is limited to 1 to 16 characters and starts with the local nickname when
                // set, else the account nickname. Confirming saves only the local nickname and
                // rebinds the user.
                new MessageDialog.Builder(ChatSettingsAct.this)
                        .title(R.string.nickname)
                        .content(R.string.chat_nickname_setting_desc)
                        .inputType(InputType.TYPE_CLASS_TEXT).inputRange(1, 16)
                        .input(getString(R.string.please_input_nickname), TextHelper.isNotEmpty(UserManager.getUser().localNickname) ? UserManager.getUser().localNickname : UserManager.getUser().getNickname(), false
                                , new MessageDialog.InputCallback() {
                                    @Override
                                    public void onInput(MessageDialog dialog, CharSequence input) {
                                        getUser(ChatSettingsAct.this).localNickname = input.toString();
                                        UserManager.save();
                                        getBinding(ChatSettingsAct.this).setUser(getUser(ChatSettingsAct.this));
                                    }
                                })
                        .show();
                break;
            }
            case R.id.iv_portrait: {
                pickAvatar();
                break;
            }
            case R.id.open_ai_api_key: {
                ActivityLauncher.startForResult(this, APISettingsAct.class, 600);
                break;
            }
            case R.id.btn_copy_url: {
                // Copies key and host together through a format string; nothing happens until the
                // activation check has bound key data with a non-empty key.
                ApiKeyInfo apiKeysResponse = binding.getApiKeys();
                if (apiKeysResponse != null) {
                    if (TextHelper.isNotEmpty(apiKeysResponse.apiKey)) {
                        if (ClipboardHelper.copy(this, getString(R.string.pc_client_api_key_and_host_info, apiKeysResponse.apiKey, apiKeysResponse.apiHost))) {
                            Toasts.showRes(this, R.string.copy_success);
                        } else {
                            Toasts.showRes(this, R.string.copy_fail);
                        }
                    }
                }
                break;
            }
            case R.id.tv_api_key: {
                // Copies only the key, with the same conditions as the combined copy.
                ApiKeyInfo apiKeysResponse = binding.getApiKeys();
                if (apiKeysResponse != null) {
                    if (TextHelper.isNotEmpty(apiKeysResponse.apiKey)) {
                        if (ClipboardHelper.copy(this, apiKeysResponse.apiKey)) {
                            Toasts.showRes(this, R.string.copy_success);
                        } else {
                            Toasts.showRes(this, R.string.copy_fail);
                        }
                    }
                }
                break;
            }
            case R.id.tv_api_host: {
                // Here the host, not the key, must be non-empty for the copy to run.
                ApiKeyInfo apiKeysResponse = binding.getApiKeys();
                if (apiKeysResponse != null) {
                    if (TextHelper.isNotEmpty(apiKeysResponse.apiHost)) {
                        if (ClipboardHelper.copy(this, apiKeysResponse.apiHost)) {
                            Toasts.showRes(this, R.string.copy_success);
                        } else {
                            Toasts.showRes(this, R.string.copy_fail);
                        }
                    }
                }
                break;
            }
            case R.id.device_list: {
                if (UserManager.isLoggedIn()) {
                    ActivityLauncher.startForResult(this, ActiveDevicesAct.class, 600);
                } else {
                    ActivityLauncher.startForResult(this, LoginAct.class, 600);
                }
                break;
            }
        }
    }

    public static void startCropping(ChatSettingsAct activity, boolean showInitialRectangle, boolean preserveFirstAspectRatio) {
        activity.startCrop(showInitialRectangle, preserveFirstAspectRatio);
    }

    public static void showToast(ChatSettingsAct activity, String cause) {
        activity.showCropFailure(cause);
    }

    public static void loadAvatarFromResult(ChatSettingsAct activity, String result) {
        activity.loadAvatar(result);
    }

    public static ActChatSettingsBinding getBinding(ChatSettingsAct activity) {
        return activity.binding;
    }

    public static UserInfo getUser(ChatSettingsAct activity) {
        return activity.user;
    }

    public static ObservableBoolean getActivated(ChatSettingsAct activity) {
        return activity.activated;
    }

    /**
     * Looks up the image's media store _ID through the given URI and rebuilds the URI from it; id
     * 42 gives EXTERNAL_CONTENT_URI with "/42" appended. It returns null when the query returns no
     * cursor or no row, or opening the descriptor fails.
     */
    public Bitmap decodeBitmapFromUri(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media._ID};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        // The cursor is closed on both branches: right after reading the id, or in the else branch
        // when it has no first row.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(0);
            cursor.close();
            Uri converterUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            try {
                ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(converterUri, "r");
                if (parcelFileDescriptor != null) {
                    // The descriptor is closed by try-with-resources once decoding returns.
                    try (parcelFileDescriptor) {
                        return BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
                    }
                }
            } catch (IOException ignored) {
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return null; // 默认返回null
    }

    /**
     * Asks the system crop action for a 1:1 JPEG of width by height pixels with face detection
     * off. With legacy storage, output goes to a millisecond-named file in the public Pictures
     * directory through EXTRA_OUTPUT; otherwise the bitmap is returned in the result's "data"
     * extra, which the 603 branch reads.
     */
    public void startCropIntent(Uri uri, int width, int height, int requestCode) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", width);
        cropIntent.putExtra("outputY", height);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true);
        if (StorageCompat.isLegacyStorage()) {
            String toUserDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
            File toUserDir = new File(toUserDirPath, System.currentTimeMillis() + ".png");
            String toUserFilePath = toUserDir.getAbsolutePath();
            Uri toUserUri = Uri.parse("file://" + toUserFilePath);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, toUserUri);
        } else {
            cropIntent.putExtra("return-data", true);
        }
        // When no app handles the crop action, the exception is only printed, so no 603 result
        // arrives and the avatar stays as it was.
        try {
            startActivityForResult(cropIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The title comes from the app_msg_setting string resource.
     */
    @Override
    public String getPageTitle() {
        return getString(R.string.app_msg_setting);
    }

}
