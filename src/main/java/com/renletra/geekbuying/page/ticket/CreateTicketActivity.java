/*
 * Lets a user compose a support ticket: topic, order number, subject, message, captcha and up to
 * five pictures. Clicks ask the presenter for topics, orders or a submission, and the presenter
 * answers through the TicketView callbacks here, each of which clears the loading state. Pictures
 * from the camera or the gallery are decoded, downsampled, compressed, rotated and rewritten to
 * new JPEG files. The resulting form-file entries are kept in the presenter's list, which serves
 * both as the data for the picture strip and as the source of the five-slot limit. initViews must
 * run before initData and initListeners, because both use the views and the adapter created there.
 */
package com.renletra.geekbuying.page.ticket;

import lib.common.base.log.Logger;
import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import lib.core.app.constant.ApiUrls;
import lib.base.app.contract.TicketPresenter;
import lib.base.app.contract.TicketView;
import lib.core.app.picture.selector.ImageSelector;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.contract.presenter.TicketPresenterImpl;
import com.renletra.geekbuying.entities.request.FormFileEntity;
import com.renletra.geekbuying.entities.request.MultipartFormFile;
import com.renletra.geekbuying.entities.response.TicketOrder;
import com.renletra.geekbuying.page.usercenter.adapter.OrderReviewPictureAdapter;
import com.renletra.geekbuying.pictureselect.imgsel.common.ImageLoader;
import com.renletra.geekbuying.pictureselect.imgsel.config.ISListConfig;
import com.renletra.geekbuying.util.BitmapUtil;
import com.renletra.geekbuying.util.FileUtils;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.widget.dialog.AvatarSourceDialog;
import com.renletra.geekbuying.widget.dialog.OrderSelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CreateTicketActivity extends WhiteBaseActivity implements View.OnClickListener, TicketView {

    /**
     * Assigned only by setPresenter. Every other method here dereferences it, so it must be set
     * before initData calls start.
     */
    private TicketPresenter presenter;
    /**
     * Target Uri for a camera capture, made by inserting an empty MediaStore row before the camera
     * opens. It is saved and restored with the instance state so a recreated activity can still
     * find the photo.
     */
    private Uri photoUri;
    /**
     * Holds the most recently processed picture. It is recycled before the next decode so that
     * only one processed bitmap stays referenced.
     */
    private Bitmap bitmap;

    /**
     * Shows file paths plus an optional add tile, and reports delete and add clicks back through
     * the listener set in initListeners.
     */
    private OrderReviewPictureAdapter pictureAdapter;

    EditText questionContent, nameInput, emailInput, orderNumberInput, subjectInput, ticketMessageInput, captchaInput;
    TextView messageCount;
    RecyclerView pictureList;
    ImageView captchaView;

    /**
     * Turns one gallery path into an upload entry named "files". Returns null when decoding or
     * compression yields nothing, or when the bitmap cannot be saved.
     */
    private MultipartFormFile buildPictureFile(String path) {
        if (bitmap != null) {
            System.out.println("not null");
            bitmap.recycle();
            bitmap = null;
        }
        // 优化图片质量
        bitmap = BitmapUtil.decodeSampledBitmap(path, 500, 500);
        bitmap = BitmapUtil.compressBitmap(bitmap, 2048);
        if (bitmap == null) {
            return null;
        }
        // Rotates by the angle BitmapUtil.readPictureDegree reports for the source file, so the
        // saved copy is drawn upright.
        Matrix matrix = new Matrix();
        int degree = BitmapUtil.readPictureDegree(path);
        matrix.preRotate(degree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // A random five-character suffix lets several pictures picked in one batch get distinct
        // file names.
        String fileName = "commnent" + "_" + NetworkUtils.randomString(5) + ".jpg";
        File file = FileUtils.createFile(this, fileName, "");
        if (BitmapUtil.saveBitmap(bitmap, file)) {
            MultipartFormFile formFileEntity = new MultipartFormFile();
            formFileEntity.setName("files");
            formFileEntity.setFileName(fileName);
            formFileEntity.setFilePath(file.getPath());
            Logger.d("img path = " + file.getPath());
            return formFileEntity;
        }
        return null;
    }

    /**
     * Starts this screen with an order number, which initData reads back from the "order" extra
     * into the order field.
     */
    public static void start(Context context, String orderNumber){
        Bundle bundle = new Bundle();
        bundle.putString("order", orderNumber);
        Intent intent = new Intent(context, CreateTicketActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * The current time is appended so each load asks for a distinct URL. The session id ties the
     * captcha image to the session held in the global base data.
     */
    private String captchaUrl() {
        return ApiUrls.getBaseUrl()
                .concat(ApiUrls.CAPTCHA_PATH)
                .concat("?sessionid=")
                .concat(GlobalControlHelper.getInstance().getBaseData().getSessionid())
                .concat("&time=" + System.currentTimeMillis());
    }

    private String shortenUsername(String username) {
        if (username.contains("@")) {
            username = username.substring(0, username.indexOf("@"));
            if (username.length() > 20) {
                username = username.substring(0, 19);
            }
        }
        return username;
    }

    /**
     * When requestCode is 120, the Uri comes from the returned intent. For any other code, the
     * photoUri stored before the camera was opened is queried instead.
     */
    private void handleCameraResult(int requestCode, Intent data) {
        if (requestCode == 120) {
            if (data == null) {
                ToastUtils.show(getString(R.string.failure));
                return;
            }
            photoUri = data.getData();
            if (photoUri == null) {
                ToastUtils.show(getString(R.string.failure));
                return;
            }
        }

        // Asks the content resolver for the file-system path in the DATA column of the Uri,
        // because the BitmapUtil helpers below work on paths.
        String[] pojo = {MediaStore.Images.Media.DATA};
        if (getContentResolver() == null) {
            return;
        }
        Cursor cursor = getContentResolver().query(photoUri, pojo, null, null, null);
        // If the query returns no cursor, the path stays empty and the decode below receives an
        // empty path.
        String path = "";
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            System.out.println("not null");
            bitmap.recycle();
            bitmap = null;
        }
        // 优化图片质量
        bitmap = BitmapUtil.decodeSampledBitmap(path, 500, 500);
        bitmap = BitmapUtil.compressBitmap(bitmap, 2048);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        int degree = BitmapUtil.readPictureDegree(path);
        matrix.preRotate(degree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        String fileName = "commnent" + "_" + NetworkUtils.randomString(5) + ".jpg";
        File file = FileUtils.createFile(this, fileName, "");
        if (BitmapUtil.saveBitmap(bitmap, file)) {
            // 把图片信息添加到后台集合中
            FormFileEntity formFileEntity = new MultipartFormFile();
            formFileEntity.setName("files");
            formFileEntity.setFileName(fileName);
            formFileEntity.setFilePath(file.getPath());
            Log.i("ticket_debug", "图片路径：" + file.getPath());
            presenter.getFormFiles().add(formFileEntity);
            refreshPictureList();
        }
    }

    /**
     * The selector returns its chosen paths under "result". Each path becomes an upload entry, and
     * paths that fail to process are skipped without a message.
     */
    private void handleGalleryResult(Intent data) {
        if (data == null) {
            ToastUtils.show(getString(R.string.failure));
            return;
        }
        List<String> result = data.getStringArrayListExtra("result");
        if (CollectionUtils.isEmpty(result)) {
            ToastUtils.show(getString(R.string.failure));
            return;
        }

        List<FormFileEntity> imgFiles = presenter.getFormFiles();
        for (String path : result) {
            // 保存图片
            MultipartFormFile formFileEntity = buildPictureFile(path);
            if (formFileEntity != null) {
                // 把图片信息添加到后台集合中
                imgFiles.add(formFileEntity);
            }
        }
        // Refreshes once after the whole batch rather than once per picture.
        refreshPictureList();
    }

    /**
     * Builds the strip: an add tile first when fewer than five files are attached, followed by
     * every file path. For example, 3 files give [add, p1, p2, p3], 5 files give only the paths,
     * and an empty list gives just [add].
     */
    private void refreshPictureList() {
        List<String> lists = new ArrayList<>();

        if (!CollectionUtils.isEmpty(presenter.getFormFiles())) {
            if (presenter.getFormFiles().size() < 5) {
                lists.add(OrderReviewPictureAdapter.addTag);
            }
            for (FormFileEntity formFileEntity : presenter.getFormFiles()) {
                lists.add(formFileEntity.getFilePath());
            }
        } else {
            lists.add(OrderReviewPictureAdapter.addTag);
        }
        pictureAdapter.setData(lists);
    }

    /**
     * Reads and trims the inputs. The message needs at least 5 characters, and the subject,
     * captcha and a chosen topic must be present; the first failure shows a toast and stops. The
     * values are copied into the presenter only after every check passes, and the order number may
     * be empty.
     */
    private boolean validateForm(){
        String orderNumber = orderNumberInput.getText().toString().trim();
        String message = ticketMessageInput.getText().toString().trim();
        String subject = subjectInput.getText().toString().trim();
        String captcha = captchaInput.getText().toString().trim();

        if (TextUtils.isEmpty(message) || message.length() < 5){
            ToastUtils.show(R.string.input_message);
            return false;
        }

        if (TextUtils.isEmpty(subject)) {
            ToastUtils.show(R.string.input_subject);
            return false;
        }

        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(R.string.captcha_enter_code);
            return false;
        }

        if (TextUtils.isEmpty(presenter.getTopicId())) {
            ToastUtils.show(R.string.select_topic);
            return false;
        }

        presenter.setOrderNumber(orderNumber);
        presenter.setSubject(subject);
        presenter.setMessage(message);
        presenter.setCaptcha(captcha);

        return true;
    }

    /**
     * Opens the selector with request code 120 without the in-picker camera. maxNum comes from
     * remainingPictureSlots, so one selection can never push the total past five.
     */
    private void openGallery(){
        ISListConfig config = new ISListConfig.Builder()
                .rememberSelected(false)
                .btnTextColor(Color.WHITE)
                .btnBgColor(getResColor(R.color.color_account))
                .backResId(R.mipmap.ic_return)
                .statusBarColor(getResColor(R.color.color_account))
                .title(getString(R.string.gallery))
                .btnText(getString(R.string.done))
                .btnTextColor(getResColor(R.color.color_account))
                .titleBgColor(getResColor(R.color.white))
                .allImagesText(getString(R.string.album))
                .titleColor(Color.WHITE)
                .needCamera(false)
                .maxNum(remainingPictureSlots())
                .build();
        ImageSelector.getInstance().open(this, config, 120);
    }

    /**
     * Callback for the order dialog. It keeps the presenter and the visible field in step.
     */
    private void setOrderNumber(String orderNumber){
        presenter.setOrderNumber(orderNumber);
        orderNumberInput.setText(orderNumber);
    }

    @Override
    public void setPresenter(TicketPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * An empty or null list shows a toast instead of an empty dialog. Picking an order goes
     * through setOrderNumber.
     */
    @Override
    public void showOrders(List<TicketOrder> orders) {
        hideLoading();
        if (CollectionUtils.isEmpty(orders)) {
            ToastUtils.show(R.string.no_valid_order);
            return;
        }
        OrderSelectDialog dialog = new OrderSelectDialog(this, this::setOrderNumber, orders);
        dialog.show();
    }

    @Override
    public void showError(String message) {
        hideLoading();
        ToastUtils.show(message);
    }

    @Override
    public void showWarning(String message) {
        hideLoading();
        ToastUtils.show(message);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.rv_question).setOnClickListener(this);
        questionContent.setOnClickListener(this);
        captchaView.setOnClickListener(this);
        findViewById(R.id.ll_order_number).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);

        // Caps the ticket message at 1000 characters and shows the count.
        ticketMessageInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When text is longer than 1000 characters, the excess is deleted and the text is
                // set again. That setText fires this watcher once more with exactly 1000
                // characters, so pasting 1003 characters leaves "1000/1000".
                StringBuilder stringBuilder = new StringBuilder(s);
                int len = stringBuilder.length();
                if (len > 1000) len = 1000;

                if (stringBuilder.length() > 1000) {
                    stringBuilder.delete(1000, stringBuilder.length());
                    ticketMessageInput.setText(stringBuilder.toString());
                }
                messageCount.setText(len + "/1000");
            }

            public void afterTextChanged(Editable s) {
            }
        });

        pictureAdapter.setListener(new OrderReviewPictureAdapter.PictureActionListener() {
            @Override
            public void onDeleteClick(String url) {
                // Removes only the first entry whose file path equals the clicked path, then
                // redraws the strip. Nothing is redrawn when the list is already empty.
                List<FormFileEntity> tempFormFiles = presenter.getFormFiles();
                if (!CollectionUtils.isEmpty(tempFormFiles)) {
                    Iterator<FormFileEntity> iterator = tempFormFiles.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getFilePath().equals(url)) {
                            iterator.remove();
                            break;
                        }
                    }
                    refreshPictureList();
                }
            }

            @Override
            public void onAddClick() {
                // Each source is gated by a runtime permission. If the permission is missing, the
                // request codes 100 (camera) and 101 (storage) resume the same action in
                // onRequestPermissionsResult.
                new AvatarSourceDialog(CreateTicketActivity.this, new AvatarSourceDialog.AvatarSourceListener() {
                    @Override
                    public void onTakePhoto() {
                        if (ContextCompat.checkSelfPermission(CreateTicketActivity.this, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(CreateTicketActivity.this
                                    , new String[]{Manifest.permission.CAMERA}, 100);
                        } else {
                            // Inserts an empty image row so that the camera has a MediaStore Uri
                            // to write into. That Uri is kept in photoUri for handleCameraResult.
                            ContentValues values = new ContentValues();
                            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                    , values);
                            BitmapUtil.openCamera(CreateTicketActivity.this, photoUri);
                        }
                    }

                    @Override
                    public void onPickFromGallery() {
                        if (ContextCompat.checkSelfPermission(CreateTicketActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(CreateTicketActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                        } else {
                            openGallery();
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                }).show();
            }
        });
    }

    @Override
    protected void initViews() {
        // Binds the views and creates the adapter with an empty list. Both must exist before
        // initData and initListeners use them.
        questionContent = (EditText) findViewById(R.id.et_question_content);
        messageCount = (TextView) findViewById(R.id.tv_message_count);
        nameInput = (EditText) findViewById(R.id.et_name);
        emailInput = (EditText) findViewById(R.id.et_email);
        orderNumberInput = (EditText) findViewById(R.id.et_order_number);
        subjectInput = (EditText) findViewById(R.id.et_subject);
        ticketMessageInput = (EditText) findViewById(R.id.et_ticket_message);
        captchaInput = (EditText) findViewById(R.id.et_captcha);
        pictureList = (RecyclerView) findViewById(R.id.rv_picture);
        captchaView = (ImageView) findViewById(R.id.iv_captcha);
        pictureAdapter = new OrderReviewPictureAdapter(this, new ArrayList<>());
    }

    /**
     * Opens the topic picker only when the presenter supplies a non-empty id. Request code 100
     * routes the chosen topic back to onActivityResult.
     */
    @Override
    public void openTopicPicker(String topicId) {
        hideLoading();
        if (!TextUtils.isEmpty(topicId)) {
            Intent intent = new Intent(this, TicketTopicActivity.class);
            intent.putExtra("data", topicId);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(message);
        hideLoading();
    }

    /**
     * Shows the presenter's text and reloads the captcha image. captchaUrl adds a fresh timestamp,
     * so a new URL is requested.
     */
    @Override
    public void onCaptchaLoaded(String data) {
        ToastUtils.show(data);
        ImageLoader2.getInstance().loadImage(this, captchaUrl(), captchaView);
        hideLoading();
    }

    /**
     * Joins the paths with ';' and drops the trailing separator before handing the string to the
     * presenter. For example, ["a", "b"] becomes "a;b" and ["a"] becomes "a". createTicket is
     * called even when the list is empty, so the ticket can be created without images.
     */
    @Override
    public void onImagesChosen(List<String> list) {
        if (!CollectionUtils.isEmpty(list)){
            StringBuilder buffer = new StringBuilder();
            for (String path : list) {
                buffer.append(path).append(';');
            }
            if (buffer.length() > 1) buffer.deleteCharAt(buffer.length() - 1);
            presenter.setImages(buffer.toString());
        }
        presenter.createTicket();
    }

    /**
     * Opens the new ticket's details and closes this form so that Back does not return to it.
     */
    @Override
    public void onSubmitSuccess(String ticketId) {
        hideLoading();
        TicketDetailsActivity.launch(this, ticketId);
        finish();
    }

    @Override
    public void initData() {
        // Creates the presenter before start, because start and refreshPictureList both
        // dereference the presenter field.
        getLoadLayout().setLayoutState(2);
        new TicketPresenterImpl(this);
        presenter.start();

        // The first refresh shows only the add tile, since no files are attached yet.
        refreshPictureList();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pictureList.setLayoutManager(linearLayoutManager);
        pictureList.setAdapter(pictureAdapter);

        // Prefills the contact fields from the signed-in user's data. onResume sets them again,
        // using the shortened name.
        if ( GlobalControlHelper.getInstance().getUserData() != null){
            emailInput.setText(GlobalControlHelper.getInstance().getUserData().getEmail());
            nameInput.setText(GlobalControlHelper.getInstance().getUserData().getUsername());
        }

        ImageLoader2.getInstance().loadImage(this, captchaUrl(), captchaView);
        setTitle(R.string.ticket);

        // Gives the shared ImageSelector a Glide-based loader for its thumbnails. onDestroy clears
        // the selector.
        ImageSelector.getInstance().setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });

        // 获取传过来的订单号
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            String orderNumber = bundle.getString("order", "");
            orderNumberInput.setText(orderNumber);
        }
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_create_ticket);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoUri = savedInstanceState.getParcelable("photoUri");
    }

    /**
     * Results that are not RESULT_OK are ignored. Code 100 is the topic picker,
     * BitmapUtil.REQUEST_CAMERA is the camera, and 120 is the gallery selector.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                // The topic id is what validateForm checks. The title only fills the visible topic
                // field.
                presenter.setTopicId(data.getStringExtra("topic_id"));
                questionContent.setText(data.getStringExtra("topic_title"));

                presenter.setTopicData(data.getStringExtra("data"));
                break;
            case BitmapUtil.REQUEST_CAMERA:
                handleCameraResult(requestCode, data);
                break;
            case 120:
                // Logs the returned paths one per line before handleGalleryResult processes them.
                List<String> pathList = data.getStringArrayListExtra("result");
                StringBuilder stringBuffer = new StringBuilder();
                for (String path : pathList) {
                    stringBuffer.append(path + "\n");
                }
                Logger.d(getTag(), stringBuffer);
                Logger.d(getTag(), "" + data.getData());
                handleGalleryResult(data);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch that shows the loading state relies on a presenter callback to hide it
        // again. Tapping the captcha only reloads the image.
        switch (view.getId()) {
            case R.id.et_question_content:
            case R.id.rv_question:
                showLoading();
                presenter.loadTopics();
                break;
            case R.id.iv_captcha:
                ImageLoader2.getInstance().loadImage(this, captchaUrl(), captchaView);
                break;
            case R.id.tv_submit:
                // Nothing is sent and no loading state is shown unless every form check passes.
                if (validateForm()){
                    showLoading();
                    presenter.submit();
                }
                break;
            case R.id.ll_order_number:
                showLoading();
                presenter.loadOrders();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageSelector.getInstance().clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The codes match the requests in onAddClick. A grant resumes the camera or gallery
        // action, while a denial does nothing.
        if (requestCode == 100) {
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ContentValues values = new ContentValues();
                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                BitmapUtil.openCamera(this, photoUri);
            }
        } else if (requestCode == 101) {
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ( GlobalControlHelper.getInstance().getUserData() != null){
            emailInput.setText(GlobalControlHelper.getInstance().getUserData().getEmail());
            String username = GlobalControlHelper.getInstance().getUserData().getUsername();
            username = TextUtils.isEmpty(username) ? GlobalControlHelper.getInstance().getUserData().getEmail() : username;
            nameInput.setText(shortenUsername(username));
        }
    }

    /**
     * Picture slots still free out of five. For example, 2 attached files give 3, while 5 or more
     * give 0. A null list counts as empty and gives 5.
     */
    public int remainingPictureSlots(){
        List<FormFileEntity> entities = presenter.getFormFiles();
        if (entities != null){
            int size = entities.size();
            return size <= 5 ? (5 - size) : 0;
        }

        return 5;
    }
}
