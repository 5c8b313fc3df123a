/*
 * Shows and edits the logged-in user's profile: name, email, birthday, gender and avatar, with
 * links to the address book and the password change screen. initData fills the views from the
 * shared cached UserData and seeds the birthday picker's default date. onClick opens other
 * screens, a bottom gender dialog, a date picker or the avatar source dialog. Gender, birthday and
 * avatar edits show a loading state and go through ProfilePresenter, whose callbacks on this view
 * hide the loading, show a toast and, on success, write the new value into the cached UserData and
 * save it. Avatar picks return through onActivityResult (or, after a permission prompt,
 * onRequestPermissionsResult) and end in uploadAvatar.
 */
package com.renletra.geekbuying.page.usercenter;

import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import lib.core.app.picture.selector.ImageSelector;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.entities.request.FormFileEntity;
import com.renletra.geekbuying.entities.request.MultipartFormFile;
import com.renletra.geekbuying.pictureselect.imgsel.common.ImageLoader;
import com.renletra.geekbuying.pictureselect.imgsel.config.ISListConfig;
import com.renletra.geekbuying.presenter.ProfilePresenter;
import com.renletra.geekbuying.presenter.contract.ProfileView;
import com.renletra.geekbuying.util.DateUtils;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.util.BitmapUtil;
import com.renletra.geekbuying.util.LanguageUtil;
import com.renletra.geekbuying.util.EventTracker;
import com.renletra.geekbuying.widget.dialog.AvatarSourceDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request codes used here: 200 for the name screen, 120 for the gallery picker, and 100 and 101
 * for the camera and storage permissions; the camera and crop codes come from BitmapUtil.
 */
public class ProfileActivity extends WhiteBaseActivity implements View.OnClickListener, ProfileView {
    private static final String TAG = ProfileActivity.class.getSimpleName();

    private TextView nameText, genderText, emailText, birthdayText;

    //修改密码
    private RelativeLayout changePasswordLayout;
    /**
     * A new dialog is built on each showGenderDialog call; its buttons report back to onClick,
     * which dismisses it.
     */
    private Dialog genderDialog;

    //修改头像
    private ImageView avatarView;

    /**
     * Shared cached user record from GlobalControlHelper; it may be null or logged out, so each
     * use in this class checks for null first.
     */
    private UserData mUserData;
    private ProfilePresenter profilePresenter;
    /**
     * Parses the yyyy-MM-dd string built in onDateSet to reject future dates; it is set in
     * initData, so the birthday picker depends on initData having run.
     */
    private SimpleDateFormat formatter;

    /**
     * 生日
     * */
    private int birthYear,birthMonth,birthDay;
    /**
     * birthYear, birthMonth and birthDay above are the picker's default, with a 1-based month (1
     * to 12); birthday holds the last picked date as zero-padded yyyy-MM-dd until
     * onBirthdaySaveSuccess caches it.
     */
    private String birthday;


    /**
     * Gender chosen in the dialog (0 male, 1 female); it is copied into the cache only in
     * onSaveSuccess, so a failed save leaves the cached value untouched.
     */
    private int sex;


    @Override
    protected void initViews() {
        setTitle(getResources().getString(R.string.profile));

        //性别文本
        genderText = findViewById(R.id.tv_gender);
        //生日文本View
        birthdayText = findViewById(R.id.tv_birthday);
        //用户名文本View
        nameText = findViewById(R.id.tv_name);
        //修改密码布局View
        changePasswordLayout=findViewById(R.id.rl_change_password);
        //头像
        avatarView = findViewById(R.id.iv_avatar);
        //用户登录的邮箱
        emailText = findViewById(R.id.tv_email);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_birthday).setOnClickListener(this);
        findViewById(R.id.rl_gender).setOnClickListener(this);
        findViewById(R.id.rl_address).setOnClickListener(this);
        findViewById(R.id.rl_avatar).setOnClickListener(this);
        // changePasswordLayout is assigned in initViews, so this needs initViews to have run
        // first.
        changePasswordLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        formatter = new SimpleDateFormat("yyyy-MM-dd");

        mUserData = GlobalControlHelper.getInstance().getUserData();
        // With no cached user, or a logged-out one, none of the views below are filled and they
        // keep the layout's defaults.
        if (mUserData != null && mUserData.isLogin()) {
            if (!TextUtils.isEmpty(mUserData.getUsername())) {
                // For login types other than 1, a name containing '@' shows only the part before
                // it, and that shortened name also replaces the cached username, which later
                // gender and birthday updates send as nickname.
                if (mUserData.getLoginType() != 1){
                    if(mUserData.getUsername().contains("@")){
                        String suffix = mUserData.getUsername().substring(0, mUserData.getUsername().indexOf("@"));

                        // Example: a 25-character part before '@' is cut to its first 19
                        // characters; 20 characters or fewer are kept whole.
                        if(suffix.length()>20){
                            suffix = suffix.substring(0,19);
                        }
                        nameText.setText(suffix);
                        mUserData.setUsername(suffix);
                    }else {
                        nameText.setText(mUserData.getUsername());
                    }

                }else {
                    nameText.setText(mUserData.getUsername());
                }

            }
            emailText.setText(mUserData.getEmail());
            String birthday = mUserData.getBirthday();
            if (!TextUtils.isEmpty(birthday)){
                // The cached birthday is in the server form yyyy-MM-dd'T'HH:mm:ss'Z'; for example,
                // 1990-05-07T00:00:00Z is shown as 07/05/1990.
                String birthdayStr = DateUtils.convertFormat(birthday,"yyyy-MM-dd'T'HH:mm:ss'Z'","dd/MM/yyyy");
                birthdayText.setText(birthdayStr);

                // The same value is reduced to yyyy-MM-dd and split, giving birthYear 1990,
                // birthMonth 5 and birthDay 7 as the picker's default.
                String isoDate = DateUtils.convertFormat(birthday,"yyyy-MM-dd'T'HH:mm:ss'Z'","yyyy-MM-dd");
                String[] parts = isoDate.split("-");
                birthYear = Integer.parseInt(parts[0]);
                birthMonth = Integer.parseInt(parts[1]);
                birthDay = Integer.parseInt(parts[2].substring(0,2));
            }else {
                // With no birthday, the picker opens on today; Calendar.MONTH is 0-based, hence
                // the +1 that keeps birthMonth 1-based.
                Calendar c = Calendar.getInstance();
                birthYear = c.get(Calendar.YEAR);
                birthMonth = c.get(Calendar.MONTH)+1;
                birthDay = c.get(Calendar.DAY_OF_MONTH);
            }

            // Sex -1 means unset and leaves the gender text empty; 0 shows male and any other
            // value shows female.
            if (mUserData.getSex() !=- 1){
                if (mUserData.getSex() == 0){
                    genderText.setText(getResources().getString(R.string.male));
                }else {
                    genderText.setText(getResources().getString(R.string.female));
                }
            }


            // The avatar is loaded only when a URL is cached; otherwise the layout's image stays.
            if (!TextUtils.isEmpty(mUserData.getImgurl())){
                ImageLoader2.getInstance().loadImage(this, ImageUrlUtils.formatUrl(mUserData.getImgurl()),avatarView,R.mipmap.icon_img_failed,R.mipmap.icon_profile_avatar);
            }
        }
        // The activity serves as both the context and the ProfileView that receives the
        // presenter's callbacks.
        profilePresenter = new ProfilePresenter(this,this);

        UserData userData = GlobalControlHelper.getInstance().getUserData();
        if (userData != null){
            // The change-password row stays visible only when no user is cached, the user is
            // logged out, or the login type is 1.
            if (userData.isLogin() && userData.getLoginType() != 1){
                changePasswordLayout.setVisibility(View.GONE);
            }

        }


        // The gallery picker draws its thumbnails through Glide; this shared loader is cleared
        // again in onDestroy.
        ImageSelector.getInstance().setImageLoader(new ImageLoader(){
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });

    }

    /**
     * TAG
     */
    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_profile_layout);
        getLoadLayout().setLayoutState(2);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped without any message.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case BitmapUtil.REQUEST_CAMERA:
                // Camera capture handling is left to BitmapUtil; no upload starts in this branch.
                BitmapUtil.handleCaptureResult(this);
                break;
            case 120:
                //+ 相册选取照片
                if (data == null) {
                    ToastUtils.show(getResString(R.string.failure));
                    return;
                }
                // The picker returns its paths under "result"; only the first is uploaded,
                // matching the single-select config in openGalleryPicker.
                List<String> mSelectList = data.getStringArrayListExtra("result");
                if (!CollectionUtils.isEmpty(mSelectList)) {
                    uploadAvatar(mSelectList.get(0));
                }
                break;
            case BitmapUtil.REQUEST_CROP:
                if (data == null) {
                    ToastUtils.show(getResString(R.string.failure));
                    return;
                }
                String photoPath = BitmapUtil.getPhotoPath(data);
                uploadAvatar(photoPath);
                break;
            case 200:
                //修改用户名返回
                EventTracker.invalidate("load_control", "user_info");
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String name = bundle.getString("USERNAME");
                    if (!TextUtils.isEmpty(name)) {
                        nameText.setText(name);
                    }
                }
                break;
        }
    }

    private void openGalleryPicker() {
        // Single selection, no camera entry and cropping on; the result returns to
        // onActivityResult under request code 120.
        ISListConfig config = new ISListConfig.Builder().multiSelect(false).btnTextColor(Color.WHITE).statusBarColor(getResColor(R.color.color_account)).backResId(R.mipmap.ic_return).titleBgColor(getResColor(R.color.color_account)).title(getString(R.string.image)).btnText(getString(R.string.done)).allImagesText("all picture").titleColor(Color.WHITE).rememberSelected(false).needCamera(false).cropSize(1, 1, 200, 200).needCrop(true).build();
        ImageSelector.getInstance().open(this, config, 120);
    }
    private void uploadAvatar(String photoPath) {
        showLoading();
        // The name is "avatar_", five random characters, "_", the current time as yyyyMMddHHmmss,
        // and ".jpg".
        String fileName = "avatar_" + NetworkUtils.randomString(5) + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";

        FormFileEntity formFileEntity = new MultipartFormFile();
        // Sent as the multipart part named "file", with the image read from photoPath.
        formFileEntity.setName("file");
        formFileEntity.setFileName(fileName);
        formFileEntity.setFilePath(photoPath);
        List<FormFileEntity> formFileEntitys = new ArrayList<>();
        formFileEntitys.add(formFileEntity);
        // The loading shown above is hidden in onAvatarUploaded and in onAvatarUploadFailed.
        profilePresenter.uploadAvatar(formFileEntitys);
    }

    private void showAvatarSourceDialog() {
        new AvatarSourceDialog(ProfileActivity.this, new AvatarSourceDialog.AvatarSourceListener() {
            @Override
            public void onTakePhoto() {
                // Without camera permission, a request is made with code 100 and
                // onRequestPermissionsResult opens the camera once it is granted; otherwise the
                // camera opens at once.
                if (ContextCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.CAMERA},
                            100);
                } else {
                    BitmapUtil.openCamera(ProfileActivity.this, BitmapUtil.prepareCapture(ProfileActivity.this));
                }
            }

            @Override
            public void onPickFromGallery() {
                // Same pattern for storage, with code 101 and ending in openGalleryPicker.
                if (ContextCompat.checkSelfPermission(ProfileActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ProfileActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            101);
                } else {
                    openGalleryPicker();
                }
            }

            @Override
            public void cancel() {

            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_name:
                // The result returns under code 200; the current name is passed only when one is
                // cached.
                Intent intent = new Intent(ProfileActivity.this, UserNameActivity.class);
                if (mUserData != null && !TextUtils.isEmpty(mUserData.getUsername())) {
                    intent.putExtra("USERNAME", mUserData.getUsername());
                }
                startActivityForResult(intent, 200);
                break;
            case R.id.rl_birthday:
                // This Calendar is only logged by showBirthdayPicker; the picker's start date
                // comes from birthYear, birthMonth and birthDay.
                final Calendar c = Calendar.getInstance();
                showBirthdayPicker(ProfileActivity.this, birthdayText, c);
                break;
            case R.id.rl_gender:
                showGenderDialog();
                break;
            case R.id.rl_address:
                openActivity(AddressBookActivity.class, null);
                break;
            case R.id.rl_avatar:
                showAvatarSourceDialog();
                break;

            // The gender text changes at once, before the server answers; onSexUpdateFailed puts
            // back the cached value.
            case R.id.btn_male:
                //男
                genderText.setText(getResources().getString(R.string.male));
                sex = 0;
                if (genderDialog != null) {
                    genderDialog.dismiss();
                }

                // The request also carries the cached nickname and the server-form birthday when
                // present, so each profile field is sent with the change.
                Map<String, String> maleParam = new HashMap<>();
                maleParam.put("sex", sex + "");
                if (mUserData != null) {
                    if (!TextUtils.isEmpty(mUserData.getUsername())) {
                        maleParam.put("nickname", mUserData.getUsername());
                    }
                    if (!TextUtils.isEmpty(mUserData.getBirthday())){
                        maleParam.put("birthday",mUserData.getBirthday());
                    }
                }
                showLoading();
                profilePresenter.updateGender(maleParam);

                break;
            case R.id.btn_female:
                //女
                genderText.setText(getResources().getString(R.string.female));
                sex = 1;
                if (genderDialog != null) {
                    genderDialog.dismiss();
                }

                // Same request as the male case, but with sex 1.
                Map<String, String> femaleParam = new HashMap<>();
                femaleParam.put("sex", sex + "");
                if (mUserData != null) {
                    if (!TextUtils.isEmpty(mUserData.getUsername())) {
                        femaleParam.put("nickname", mUserData.getUsername());
                    }

                    if (!TextUtils.isEmpty(mUserData.getBirthday())){
                        femaleParam.put("birthday",mUserData.getBirthday());
                    }
                }
                showLoading();
                profilePresenter.updateGender(femaleParam);


                break;
            case R.id.btn_cancel:
                //取消
                if (genderDialog != null) {
                    genderDialog.dismiss();
                }
                break;

            case R.id.rl_change_password:
                //修改密码
                openActivity(ResetPasswordActivity.class,null);
                break;
        }
    }


    /**
     * 显示选择性别   男  女dialog
     */
    private void showGenderDialog() {
        // Each call replaces genderDialog, so the buttons dismiss only the latest dialog.
        genderDialog = new Dialog(this, R.style.my_dialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.layout_select_gender, null);

        //男
        root.findViewById(R.id.btn_male).setOnClickListener(this);
        //女
        root.findViewById(R.id.btn_female).setOnClickListener(this);
        //取消
        root.findViewById(R.id.btn_cancel).setOnClickListener(this);

        genderDialog.setContentView(root);
        Window dialogWindow = genderDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        genderDialog.setCanceledOnTouchOutside(true);

        dialogWindow.setWindowAnimations(R.style.dialogstyle_bottom); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 90% of the screen, for example 972 px on a 1080 px wide display; the dialog
        // sits at the bottom on a transparent window background.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;// 高度

        dialogWindow.setAttributes(lp);
        genderDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        genderDialog.show();
    }

    /**
     * Date from the last onDateSet, with a 1-based month; it is copied into birthYear and the
     * related fields only after the server accepts it, so the picker keeps its old default if the
     * save fails.
     */
    private int year22,month22,day22;
    /**
     * The activity parameter hosts the dialog and birthdayText receives the new date; c is only
     * logged.
     */
    public void showBirthdayPicker(Activity activity,TextView birthdayText, Calendar c){
        LanguageUtil.setLanguage(this,"English");
        Log.e("showDatePickerDialog",birthYear + "-" + birthMonth + "-" + birthDay + "   ; "+c.get(Calendar.YEAR) +" :" +c.get(Calendar.MONTH) + "  " + c.get(Calendar.DAY_OF_MONTH));
        DatePickerDialog mDatePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                year22 = year;
                // DatePicker months are 0-based, so May arrives as 4 and is stored as 5.
                month22 = month+1;
                day22 = dayOfMonth;
                try {
                    Date date2= new Date();
                    // compareTo returns -1 when now is before the picked date, so a future date
                    // shows a toast and stops here; a parse failure is only printed, and the date
                    // is accepted.
                    if (date2.compareTo(formatter.parse(year22+"-" + month22 + "-" + day22)) == -1) {
                        ToastUtils.show(R.string.birthday_remind);
                        return;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Month and day are zero-padded: year 1990, month 4 and day 7 become 1990-05-07,
                // which is shown as 07/05/1990.
                StringBuffer sb = new StringBuffer();
                sb.append(year);
                sb.append("-");
                if (month + 1 >= 10) {
                    sb.append(month + 1);
                } else {
                    sb.append(0);
                    sb.append(month + 1);
                }
                sb.append("-");

                if (dayOfMonth >= 10) {
                    sb.append(dayOfMonth);
                } else {
                    sb.append(0);
                    sb.append(dayOfMonth);
                }
                birthday = sb.toString();
                birthdayText.setText(DateUtils.convertFormat(birthday,"yyyy-MM-dd","dd/MM/yyyy"));
                Map<String, String> param = new HashMap<>();
                // Nickname and sex are added when cached; sex is added only if it is not -1.
                param.put("birthday", birthday);

                if (mUserData != null){
                    if (!TextUtils.isEmpty(mUserData.getUsername())) {
                        param.put("nickname", mUserData.getUsername());
                    }

                    if (mUserData.getSex() !=- 1) {
                        param.put("sex", mUserData.getSex() + "");
                    }
                }

                showLoading();
                profilePresenter.updateBirthday(param);
            }
        }, birthYear, birthMonth - 1, birthDay);
        mDatePickerDialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // Acts only when the first requested permission was granted; a denial does
                // nothing.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    BitmapUtil.openCamera(ProfileActivity.this, BitmapUtil.prepareCapture(ProfileActivity.this));
                }
                break;
            case 101:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //打开相册
                    openGalleryPicker();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the Glide loader set in initData from the shared ImageSelector.
        ImageSelector.getInstance().clear();
    }

    @Override
    public void onSaveSuccess(BaseJson baseEntity) {
        EventTracker.invalidate("load_control", "user_info");
        hideLoading();
        ToastUtils.show(getResources().getString(R.string.saved_successfully));
        if (mUserData != null) {
            // sex holds the value from the last gender button pressed.
            mUserData.setSex(sex);
            mUserData.saveCacheValue();
        }
    }

    @Override
    public void onBirthdaySaveSuccess(BaseJson baseEntity) {
        hideLoading();
        EventTracker.invalidate("load_control", "user_info");
        ToastUtils.show(getResources().getString(R.string.saved_successfully));
        // The picked date becomes the picker's new default and the cached birthday (in the
        // server's form), which later gender saves send back.
        if (mUserData != null) {
            birthYear = year22;
            birthMonth = month22;
            birthDay = day22;
            // For example, 1990-05-07 is cached as 1990-05-07T00:00:00Z, the same format initData
            // parses.
            mUserData.setBirthday(birthday + "T00:00:00Z");
            mUserData.saveCacheValue();
        }
    }


    @Override
    public void onSexUpdateFailed(int code, String msg) {
        ToastUtils.show(msg);
        hideLoading();
        if (mUserData == null)return;
        // Restores the gender text from the cache, or clears it when sex is -1, undoing the text
        // set in onClick.
        if (mUserData.getSex() !=- 1){
            genderText.setText(getResources().getString(mUserData.getSex()==0?R.string.male:R.string.female));
        }else {
            genderText.setText("");
        }
    }

    @Override
    public void onBirthdayUpdateFailed(int code, String msg) {
        ToastUtils.show(msg);
        hideLoading();
        if (mUserData == null)return;
        // Restores the cached birthday as dd/MM/yyyy or clears the text; the picker's default
        // fields were never changed, so nothing else needs undoing.
        if (!TextUtils.isEmpty(mUserData.getBirthday())){
            birthdayText.setText(DateUtils.convertFormat(mUserData.getBirthday(),"yyyy-MM-dd'T'HH:mm:ss'Z'","dd/MM/yyyy"));
        }else {
            birthdayText.setText("");
        }
    }

    @Override
    public void onAvatarUploaded(String avatar) {
        EventTracker.invalidate("load_control", "user_info");
        hideLoading();
        ToastUtils.show(getResources().getString(R.string.saved_successfully));
        // An empty URL leaves the cache and the image unchanged, though the success toast has
        // already been shown.
        if (!TextUtils.isEmpty(avatar)) {
            if (mUserData != null) {
                mUserData.setImgurl(avatar);
                mUserData.saveCacheValue();
                ImageLoader2.getInstance().loadImage(this, ImageUrlUtils.formatUrl(mUserData.getImgurl()),avatarView,R.mipmap.icon_img_failed,R.mipmap.icon_profile_avatar);
            }
        }
    }

    @Override
    public void onAvatarUploadFailed() {
        hideLoading();
        ToastUtils.show(getResources().getString(R.string.avatar_upload_failed));
    }
}
