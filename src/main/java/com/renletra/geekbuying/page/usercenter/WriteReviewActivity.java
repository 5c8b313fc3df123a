/*
 * Screen for writing reviews of the goods in one order, with one RecyclerView row per item and
 * photos attached to each row from the camera or the gallery. initData parses the goods JSON into
 * rows and wires up the presenter. Tapping a row's add-picture action records its index in
 * position, and a source dialog then leads through a runtime permission check to the camera or the
 * gallery selector. onActivityResult sends each result to a handler that decodes, downsamples,
 * rotates and saves the image as a new file, then appends it to that row's form files. Submitting
 * validates the rows and hands all form files to the presenter; later ReviewView callbacks fill in
 * picture paths, submit the review, and close the screen on success.
 */
package com.renletra.geekbuying.page.usercenter;

import lib.common.base.log.Logger;
import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import framework.core.app.contract.ReviewPresenter;
import framework.core.app.contract.ReviewView;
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.contract.presenter.WriteReviewPresenter;
import com.renletra.geekbuying.entities.common.WriteReviewItems;
import com.renletra.geekbuying.entities.request.FormFileEntity;
import com.renletra.geekbuying.entities.request.MultipartFormFile;
import com.renletra.geekbuying.page.usercenter.adapter.OrderWriteReviewAdapter;
import com.renletra.geekbuying.pictureselect.imgsel.common.ImageLoader;
import com.renletra.geekbuying.pictureselect.imgsel.config.ISListConfig;
import com.renletra.geekbuying.util.BitmapUtil;
import com.renletra.geekbuying.util.FileUtils;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.widget.dialog.AvatarSourceDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

public class WriteReviewActivity extends WhiteBaseActivity implements ReviewView {

    private Uri imageUri; // 照片的 Uri
    /**
     * Most recently decoded image; any earlier one is recycled before each new decode replaces it.
     */
    private Bitmap bitmap;

    private RecyclerView recyclerView;
    private OrderWriteReviewAdapter adapter;
    /**
     * Index of the review row whose add-picture action was tapped last. It sets the gallery limit,
     * picks the row that receives new files, and is kept in the saved state.
     */
    private int position;
    /**
     * Assigned only through setPresenter. initData uses it right after constructing
     * WriteReviewPresenter, so it must be set by then.
     */
    private ReviewPresenter presenter;

    @Override
    public void initData() {
        // The selector is a shared instance; it gets a Glide-backed loader here and is cleared in
        // onDestroy.
        ImageSelector.getInstance().setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });

        // The instance is not kept here; the presenter field is filled through setPresenter.
        new WriteReviewPresenter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Intent intent = getIntent();
        String goods = intent.getStringExtra("goods");
        // Defaults to 0 when the extra is missing.
        int order = intent.getIntExtra("order",0);
        presenter.setOrderId(order);
        Gson gson = new Gson();

        // Goods arrive as a JSON array string, and each element becomes one review row.
        List<WriteReviewItems> pros = gson.fromJson(goods,new TypeToken<List<WriteReviewItems>>(){}.getType());
        adapter = new OrderWriteReviewAdapter(this, pros);
        recyclerView.setAdapter(adapter);

        setTitle(R.string.write_review);

        adapter.setPictureListener(new OrderWriteReviewAdapter.OnAddPictureListener() {
            @Override
            public void onAddPicture(int pos) {
                // Store the row first: the dialog, the permission callback and the activity result
                // all read position later, not the pos argument.
                position = pos;
                showImageSourceDialog();
            }
        });
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is uploaded when the adapter's validation fails.
                if (!adapter.validateReviews()) {
                    return;
                }
                // Files go to the presenter first; the review items are handed over later, in
                // onImagesSelected.
                presenter.setFormFiles(adapter.getAllFormFiles());
                presenter.uploadImages();
                // The loading view is hidden again by whichever success or failure callback runs.
                showLoading();
            }
        });
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_review);
    }

    @Override
    public void initContentView() {
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_write_review);
        getLoadLayout().setLayoutState(2);
    }

    private void showImageSourceDialog() {
        new AvatarSourceDialog(this, new AvatarSourceDialog.AvatarSourceListener() {
            @Override
            public void onTakePhoto() {
                // Without camera permission, ask for it with request code 100;
                // onRequestPermissionsResult then repeats the capture steps below.
                if (ContextCompat.checkSelfPermission(WriteReviewActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(WriteReviewActivity.this,
                            new String[]{Manifest.permission.CAMERA}, 100);
                } else {
                    // Inserting an empty row gives a content Uri for the camera to write into;
                    // handleCaptureResult later reads the file path back from this row.
                    ContentValues values = new ContentValues();
                    imageUri = getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    BitmapUtil.openCamera(WriteReviewActivity.this, imageUri);
                }
            }

            @Override
            public void onPickFromGallery() {
                // The gallery needs read-storage permission; a request with code 101 resumes in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(WriteReviewActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(WriteReviewActivity.this,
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

    private void openGallery() {
        // Single selection, no camera tile, and a limit of the row's remaining picture slots.
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(false)
                .btnBgColor(Color.WHITE)
                .statusBarColor(getResColor(R.color.color_account))
                .backResId(R.mipmap.ic_return)
                .titleBgColor(getResColor(R.color.color_account))
                .title(getString(R.string.gallery))
                .btnText(getString(R.string.done))
                .btnBgColor(getResColor(R.color.color_account))
                .statusBarColor(getResColor(R.color.white))
                .allImagesText(getString(R.string.album))
                .titleColor(Color.WHITE)
                .needCamera(false)
                .maxNum(adapter.getRemainingPictureSlots(position))
                .build();
        // Request code 120 is the one onActivityResult routes to handleGalleryResult.
        ImageSelector.getInstance().open(WriteReviewActivity.this, config, 120);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for both sources.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case BitmapUtil.REQUEST_CAMERA: // camera capture
                handleCaptureResult(requestCode, data);
                break;
            case 120: // from gallery
                // The selector returns the chosen file paths in the result string-list extra. Here
                // they are only logged; handleGalleryResult reads them again.
                List<String> list = data.getStringArrayListExtra("result");
                StringBuilder stringBuffer = new StringBuilder();
                for (String sc : list) {
                    stringBuffer.append(sc).append("\n");
                }
                Logger.d(getTag(), stringBuffer);
                Logger.d(getTag(), "" + data.getData());
                handleGalleryResult(data);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null if setPresenter was never called.
        if (presenter != null) {
            presenter.detachView();
        }
        // The shared selector still holds the loader installed in initData, an anonymous class
        // that refers to this activity.
        ImageSelector.getInstance().clear();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved because the camera app may run long enough for this activity to be recreated.
        // Without it, the capture result would have no Uri to query and no row to target.
        outState.putParcelable("imageUri", imageUri);
        outState.putInt("position", position);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageUri = savedInstanceState.getParcelable("imageUri");
        // Falls back to the current value when the key is absent.
        position = savedInstanceState.getInt("position", position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: // 拍照的权限
                // Only the first grant result is checked, since each request asks for one
                // permission; a denial does nothing.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ContentValues values = new ContentValues();
                    imageUri = getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    BitmapUtil.openCamera(WriteReviewActivity.this, imageUri);
                }
                break;
            case 101: // 相册的权限
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }
                break;
        }
    }

    /**
     * 处理照相的回调
     */
    private void handleCaptureResult(int requestCode, Intent data) {
        // Request code 120 takes the image Uri from the result Intent; other codes, such as the
        // camera's, keep the Uri inserted before capture.
        if (requestCode == 120) {
            if (data != null) {
                imageUri = data.getData();
                if (imageUri == null) {
                    ToastUtils.show(getString(R.string.failure));
                    return;
                }
            } else {
                ToastUtils.show(getString(R.string.failure));
                return;
            }
        }
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        // Without a resolver the Uri cannot be mapped to a file path, so nothing is added.
        if (getContentResolver() == null) {
            return;
        }
        Cursor cursor = null;
        String picturePath = "";
        if (getContentResolver() != null) {
            cursor = getContentResolver()
                    .query(imageUri, filePathColumn, null, null, null);
        }
        // The DATA column holds the image's file path; if the cursor is null, picturePath stays
        // empty.
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
            cursor.moveToFirst();
            picturePath = cursor.getString(columnIndex);

            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Recycle the previous decode to free its pixel memory before decoding the next one.
        if (bitmap != null) {
            System.out.println("not null");
            bitmap.recycle();
            bitmap = null;
        }
        // Decode downsampled toward 500 by 500 instead of at full size, then compress.
        bitmap = BitmapUtil.compressBitmap(BitmapUtil.decodeSampledBitmap(picturePath, 500, 500),
                2 * 1024);
        if (bitmap == null) {
            ToastUtils.show(getString(R.string.failure));
            return;
        }
        // Rotate by the degree BitmapUtil reads from the file; with 90, a 400 by 300 bitmap comes
        // out 300 by 400.
        Matrix mMatrix = new Matrix();
        int degree = BitmapUtil.readPictureDegree(picturePath);
        mMatrix.preRotate(degree);
        bitmap = Bitmap.createBitmap(
                bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(),
                mMatrix, true);

        // A random five-character suffix keeps successive images from sharing a file name.
        String fileName = "commnent_" + NetworkUtils.randomString(5) + ".jpg";

        File newFile = FileUtils.createFile(this, fileName, "");
        // The row gets a form file only when the save succeeds; a failed save adds nothing and
        // shows no message.
        if (BitmapUtil.saveBitmap(bitmap, newFile)) {
            MultipartFormFile entity = new MultipartFormFile();

            // Each file is sent under the form field name files.
            entity.setName("files");
            entity.setFileName(fileName);
            entity.setFilePath(newFile.getPath());

            Log.i("reviewlog", "图片路径：" + newFile.getPath());
            // Checks the row index before appending; notifyItemChanged then redraws just that row
            // with its new picture.
            if (adapter.getItemCount() >= position && position >=0) {
                WriteReviewItems items = adapter.getData().get(position);
                List<FormFileEntity> entities = items.getFormFiles();
                entities.add(entity);
                adapter.notifyItemChanged(position);
            }
        }
    }


    /**
     * 打开相册的回调返回处理
     */
    private void handleGalleryResult(Intent data) {
        if (data == null) {
            ToastUtils.show(getString(R.string.failure));
            return;
        }

        // A missing or empty path list counts as a failure.
        List<String> retPaths = data.getStringArrayListExtra("result");
        if (CollectionUtils.isEmpty(retPaths)) {
            ToastUtils.show(getString(R.string.failure));
            return;
        }
        // All selected images go into the single row at position. Paths whose conversion returns
        // null are skipped silently, and the row is redrawn once after the loop.
        if (adapter.getItemCount() >= position && position >=0) {
            WriteReviewItems items = adapter.getData().get(position);
            List<FormFileEntity> entities = items.getFormFiles();

            for (String path : retPaths) {
                MultipartFormFile entity = createFormFile(path);
                if (entity != null) {
                    entities.add(entity);
                }
            }
            adapter.notifyItemChanged(position);
        }
    }

    /***
     * upLoadReviewFailed
     */
    @Override
    public void showUploadFailed() {
        // On upload failure the screen stays open, so the user can submit again.
        ToastUtils.show(getString(R.string.upload_failed));
        hideLoading();
    }

    @Override
    public void showReviewSuccess() {
        ToastUtils.show(getString(R.string.review_success));
        hideLoading();
        // On success the screen closes after the toast.
        finish();
    }

    @Override
    public void showReviewFailed() {
        ToastUtils.show(getString(R.string.review_failed));
        hideLoading();
    }

    @Override
    public void onImagesSelected(List<String> paths) {
        // First fills the received paths into the rows, then builds review entities from the
        // adapter and submits them.
        adapter.fillPictureUrls(paths);
        presenter.setReviewItems(adapter.getReviewEntities());
        presenter.submitReview();
    }

    @Override
    public void setPresenter(ReviewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Turns one gallery path into a downsampled, rotated copy saved under a .jpg name and wrapped
     * as a form file. Returns null when decoding or saving fails. It shares the bitmap field with
     * handleCaptureResult, so each call recycles the previous image.
     */
    private MultipartFormFile createFormFile(String path) {
        if (this.bitmap != null) {
            System.out.println("not null");
            this.bitmap.recycle();
            this.bitmap = null;
        }
        this.bitmap = BitmapUtil.compressBitmap(BitmapUtil.decodeSampledBitmap(path, 500, 500),
                2 * 1024);
        if (bitmap == null) {
            return null;
        }

        Matrix mMatrix = new Matrix();
        int degree = BitmapUtil.readPictureDegree(path);
        mMatrix.preRotate(degree);
        this.bitmap = Bitmap.createBitmap(
                bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(),
                mMatrix, true);

        String fileName = "commnent_" + NetworkUtils.randomString(5) + ".jpg";

        File newFile = FileUtils.createFile(this, fileName, "");
        if (BitmapUtil.saveBitmap(bitmap, newFile)) {
            MultipartFormFile entity = new MultipartFormFile();

            entity.setName("files");
            entity.setFileName(fileName);
            entity.setFilePath(newFile.getPath());
            Logger.d("img path = " + newFile.getPath());
            return entity;
        }
        return null;
    }
}
