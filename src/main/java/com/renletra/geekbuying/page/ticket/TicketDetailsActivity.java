/*
 * Shows one support ticket and lets the user reply with text and up to five pictures. The activity
 * is the view for a TicketDetailsPresenter: initData creates the presenter and gives it the ticket
 * number, and showTicket or showTicketError receive the loaded ticket. A reply goes through
 * checkMessageInput and presenter.submit; onImagesChosen then joins the image paths and calls
 * presenter.reply. Pictures from the camera or gallery are downscaled, rotated, written to new
 * files and appended to the presenter's form-file list, which refreshPictures mirrors into the
 * thumbnail strip. imageUri and bitmap are shared state between the camera flow and the decoding
 * helpers.
 */
package com.renletra.geekbuying.page.ticket;

import lib.common.base.log.Logger;
import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import lib.core.app.contract.TicketDetailsPresenter;
import lib.core.app.contract.TicketDetailsView;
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
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.contract.presenter.TicketDetailsPresenterImpl;
import com.renletra.geekbuying.entities.request.FormFileEntity;
import com.renletra.geekbuying.entities.request.MultipartFormFile;
import com.renletra.geekbuying.entities.response.TicketListEntity;
import com.renletra.geekbuying.page.adapter.TicketMessageAdapter;
import com.renletra.geekbuying.page.usercenter.adapter.OrderReviewPictureAdapter;
import com.renletra.geekbuying.pictureselect.imgsel.common.ImageLoader;
import com.renletra.geekbuying.pictureselect.imgsel.config.ISListConfig;
import com.renletra.geekbuying.util.BitmapUtil;
import com.renletra.geekbuying.util.DateUtils;
import com.renletra.geekbuying.util.FileUtils;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.widget.dialog.AvatarSourceDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TicketDetailsActivity extends WhiteBaseActivity implements View.OnClickListener, TicketDetailsView {

  RecyclerView pictureList;
  RecyclerView messageList;
  NestedScrollView scrollView;
  TextView statusView;
  TextView topicView;
  TextView ticketIdView;
  TextView dateView;
  TextView createByView;
  LinearLayout replyLayout;
  EditText ticketMessageInput;
  TextView messageCountView;
  TextView submitView;
  LinearLayout moreLayout;
  ImageView moreIcon;
  TextView moreView;

  private OrderReviewPictureAdapter pictureAdapter;

  private TicketMessageAdapter messageAdapter;

  /**
   * Destination uri for the camera capture. onSaveInstanceState keeps it across recreation so
   * handleCameraResult can still query the captured image.
   */
  private Uri imageUri;
  /**
   * The single decoded bitmap that both image pipelines reuse. It is recycled before each new
   * decode, so only one is held at a time.
   */
  private Bitmap bitmap;

  /**
   * True until the first tap on the submit view. That tap only reveals the reply form; later taps
   * send the reply.
   */
  private boolean awaitingReply = true;
  /**
   * Tracks whether the message list shows every item or only the preview, and flips after each tap
   * on the more row.
   */
  private boolean moreExpanded = false;

  /**
   * Assigned only through setPresenter.
   */
  private TicketDetailsPresenter presenter;

  @Override
  public void initContentView() {
    setContentView(R.layout.activity_ticket_details);
  }

  @Override
  protected void initViews() {
    messageCountView = findViewById(R.id.tv_message_count);
    ticketIdView = findViewById(R.id.tv_ticket_id);
    statusView = findViewById(R.id.tv_ticket_status);
    topicView = findViewById(R.id.tv_topic);
    dateView = findViewById(R.id.tv_date);
    createByView = findViewById(R.id.tv_create_by);
    ticketMessageInput = findViewById(R.id.et_ticket_message);
    replyLayout = findViewById(R.id.ll_reply);
    pictureList = findViewById(R.id.rv_picture);
    messageList = findViewById(R.id.rv_message);
    scrollView = findViewById(R.id.scroll_view);
    submitView = findViewById(R.id.tv_submit);
    moreIcon = findViewById(R.id.iv_more);
    moreView = findViewById(R.id.tv_more);
    moreLayout = findViewById(R.id.ll_more);
    // Starts empty; refreshPictures fills it from the presenter's form files.
    pictureAdapter = new OrderReviewPictureAdapter(this, new ArrayList<>());
  }

  @Override
  protected void initListeners() {
    findViewById(R.id.tv_submit).setOnClickListener(this);
    findViewById(R.id.ll_more).setOnClickListener(this);
    findViewById(R.id.tv_cancel).setOnClickListener(this);
    ticketMessageInput.addTextChangedListener(new TextWatcher(){

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Caps the input at 1000 characters. Pasting 1005 characters keeps the first 1000, and the
        // counter reads 1000/1000. setText re-enters this watcher, but the second pass sees
        // exactly 1000 characters and does not truncate again.
        StringBuilder content = new StringBuilder(s);
        int lengthShow = content.length();
        if (content.length() > 1000) {
          lengthShow = 1000;
        }
        if (content.length() > 1000){
          content.delete(1000,content.length());
          ticketMessageInput.setText(content.toString());
        }
        messageCountView.setText(lengthShow + "/1000");
      }

      @Override
      public void afterTextChanged(Editable s) {

      }

    });
    pictureAdapter.setListener(new OrderReviewPictureAdapter.PictureActionListener() {

      @Override
      public void onDeleteClick(String path) {
        // Removes only the first form file whose path matches, then rebuilds the strip. With an
        // empty or null list nothing is refreshed.
        List<FormFileEntity> fileEntities = presenter.getFormFiles();
        if (!CollectionUtils.isEmpty(fileEntities)) {
          Iterator<FormFileEntity> iterator = fileEntities.iterator();
          while (iterator.hasNext()) {
            if (iterator.next().getFilePath().equals(path)) {
              iterator.remove();
              break;
            }
          }
          refreshPictures();
        }
      }

      @Override
      public void onAddClick() {
        AvatarSourceDialog dialog = new AvatarSourceDialog(TicketDetailsActivity.this, new AvatarSourceDialog.AvatarSourceListener() {

          @Override
          public void onTakePhoto() {
            // Without camera permission, asks for it with code 100. onRequestPermissionsResult
            // then runs the same capture once it is granted.
            if (ContextCompat.checkSelfPermission(TicketDetailsActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
              ActivityCompat.requestPermissions(TicketDetailsActivity.this, new String []{Manifest.permission.CAMERA} , 100);
            } else {
              ContentValues contentValues = new ContentValues();
              // An empty MediaStore row gives the camera somewhere to write. handleCameraResult
              // later reads the file path back from this uri.
              imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
              BitmapUtil.openCamera(TicketDetailsActivity.this, imageUri);
            }
          }

          @Override
          public void onPickFromGallery() {
            // Code 101 works the same way: openGallery reruns once storage read permission is
            // granted.
            if (ContextCompat.checkSelfPermission(TicketDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
              ActivityCompat.requestPermissions(TicketDetailsActivity.this, new String []{Manifest.permission.READ_EXTERNAL_STORAGE} , 101);
            } else {
              openGallery();
            }
          }

          @Override
          public void cancel() {

          }
        });
        dialog.show();
      }
    });
  }

  @Override
  public void initData() {
    // presenter is set only through setPresenter and is used on the next line, so this constructor
    // has to hand it to the view before returning.
    new TicketDetailsPresenterImpl(this);
    // The ticket number comes from the extra that launch writes.
    presenter.setTicketNumber(getIntent().getStringExtra("ticket_number"));

    // A retry from the load layout restarts the presenter.
    getLoadLayout().setCallback(() -> reload());

    refreshPictures();

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(RecyclerView.HORIZONTAL);
    pictureList.setLayoutManager(layoutManager);
    pictureList.setAdapter(pictureAdapter);

    messageList.setLayoutManager(new LinearLayoutManager(this));
    messageList.setNestedScrollingEnabled(false);
    messageAdapter = new TicketMessageAdapter(this, new ArrayList<>());
    messageList.setAdapter(messageAdapter);

    setTitle(R.string.ticket);

    // The selector is a shared singleton, and onDestroy clears it again.
    ImageSelector.getInstance().setImageLoader(new ImageLoader() {
      @Override
      public void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
      }
    });
  }

  /**
   * Rebuilds the thumbnail list from the presenter's form files. The add tile goes first while
   * there are fewer than five files: three files give [add, p1, p2, p3], five give only the five
   * paths, and none gives just [add].
   */
  private void refreshPictures() {
    List<String> pictures = new ArrayList<>();
    if (!CollectionUtils.isEmpty(presenter.getFormFiles())) {
      if (presenter.getFormFiles().size() < 5) {
        pictures.add(OrderReviewPictureAdapter.addTag);
      }
      for (FormFileEntity formFileEntity : presenter.getFormFiles()) {
        pictures.add(formFileEntity.getFilePath());
      }
    } else {
      pictures.add(OrderReviewPictureAdapter.addTag);
    }
    pictureAdapter.setData(pictures);
  }

  private void reload() {
    presenter.start();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_submit:
        // The first tap reveals the reply form and relabels the button. The scroll is posted so
        // the newly visible layout is measured before the view scrolls to its bottom. Later taps
        // send only when the input passes checkMessageInput.
        if (awaitingReply) {
          awaitingReply = false;
          replyLayout.setVisibility(View.VISIBLE);
          new Handler().post(()->scrollToBottom());
          submitView.setText(R.string.submit);
        } else {
          if (checkMessageInput()) {
            showLoading();
            presenter.submit();
          }
        }
        break;
      case R.id.ll_more:
        // Switches between the preview and the full message list and swaps the icon and label to
        // match.
        if (moreExpanded) {
          messageAdapter.showPreview();
          moreIcon.setImageResource(R.mipmap.ic_pul_down);
          moreView.setText(R.string.more);
        } else {
          messageAdapter.showAll();
          moreIcon.setImageResource(R.mipmap.ic_pul_up);
          moreView.setText(R.string.close);
        }
        moreExpanded = !moreExpanded;
        break;
      case R.id.tv_cancel:
        finish();
        break;
      default:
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
    // The request codes match those used in onTakePhoto (100) and onPickFromGallery (101). A
    // denial or an empty result does nothing.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 100: // camera
        if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          ContentValues contentValues = new ContentValues();
          imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
          BitmapUtil.openCamera(this, imageUri);
        }
        break;
      case 101: // gallery
        if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          openGallery();
        }
        break;
    }
  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // The camera can run while this activity is recreated. Saving the uri lets the capture still
    // be found afterwards.
    outState.putParcelable("imageUri", imageUri);
  }

  @Override
  protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    imageUri = savedInstanceState.getParcelable("imageUri");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results that are not RESULT_OK are ignored.
    if (resultCode != RESULT_OK) {
      return;
    }
    switch (requestCode) {
      case BitmapUtil.REQUEST_CAMERA:
        handleCameraResult(requestCode, data);
        break;
      // 120 is the request code openGallery passes to the image selector; the "result" extra holds
      // the chosen paths.
      case 120:
        List<String> pathList3 = data.getStringArrayListExtra("result");
        StringBuilder sb3 = new StringBuilder();
        for(String path:pathList3){
          sb3.append(path+"\n");
        }
        Logger.d(getTag(), sb3);
        Logger.d(getTag(), data.getData() + "");
        handleGalleryResult(data);
        break;
    }

  }

  /**
   * Resolves imageUri to a file path through the MediaStore DATA column. It decodes the file with
   * BitmapUtil at 500 by 500, compresses it, rotates it by the degree read from the file, and
   * saves a new JPEG named with a random five-character suffix. On success it appends a form file
   * named "files" to the presenter's list and refreshes the thumbnails. A null bitmap shows a
   * failure toast instead.
   */
  private void handleCameraResult(int requestCode, Intent data) {
    if (requestCode == 120) {
      if (data == null) {
        ToastUtils.show(getString(R.string.failure));
        return;
      }
      imageUri = data.getData(); // 获取系统返回的照片的Uri
      if (imageUri == null) {
        ToastUtils.show(getString(R.string.failure));
        return;
      }
    }
    String[] proj = {MediaStore.Images.Media.DATA};
    if (getContentResolver() == null) {
      return;
    }
    String path = "";
    // Only the first row is read. A null cursor leaves path empty.
    Cursor cursor = getContentResolver().query(imageUri, proj, null, null, null);
    if(cursor != null){
      int column_index = cursor
          .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
      cursor.moveToFirst();
      path = cursor.getString(column_index);
      try {
        cursor.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Recycles the previous bitmap before decoding another one.
    if (bitmap != null) {
      System.out.println("not null");
      bitmap.recycle();
      bitmap = null;
    }
    bitmap = BitmapUtil.decodeSampledBitmap(path, 500, 500);
    bitmap = BitmapUtil.compressBitmap(bitmap, 2048);
    if (bitmap == null) {
      ToastUtils.show(getString(R.string.failure));
      return;
    }
    Matrix matrix = new Matrix();
    int degree = BitmapUtil.readPictureDegree(path);
    // Rotating by the degree BitmapUtil reads from the file gives the saved copy that orientation.
    matrix.preRotate(degree);
    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    String fileName = "commnent_" + NetworkUtils.randomString(5) + ".jpg";
    File file = FileUtils.createFile(this, fileName, "");
    if (BitmapUtil.saveBitmap(bitmap, file)) {
      FormFileEntity formFileEntity = new MultipartFormFile();
      formFileEntity.setName("files");
      formFileEntity.setFileName(fileName);
      formFileEntity.setFilePath(file.getPath());
      Log.i("appdev", "图片路径：" + file.getPath());
      // The presenter's own list is what gets submitted; refreshPictures only mirrors it.
      presenter.getFormFiles().add(formFileEntity);
      refreshPictures();
    }
  }

  /**
   * Turns each selected path into a form file through createFormFile and skips any that fail. If
   * two images are picked and one cannot be decoded, one is added. A missing intent or an empty
   * selection shows a failure toast.
   */
  private void handleGalleryResult(Intent data) {
    if (data == null) {
      ToastUtils.show(getString(R.string.failure));
      return;
    }
    List<String> pictures = data.getStringArrayListExtra("result");
    if (CollectionUtils.isEmpty(pictures)) {
      ToastUtils.show(getString(R.string.failure));
      return;
    }
    List<FormFileEntity> formFiles = presenter.getFormFiles();
    for (String path : pictures) {
      MultipartFormFile multipartFormFile = createFormFile(path);
      if (multipartFormFile != null) {
        formFiles.add(multipartFormFile);
      }
    }
    refreshPictures();
  }

  /**
   * Runs the same decode, compress, rotate and save steps as handleCameraResult. It returns the
   * MultipartFormFile rather than adding it, or null when decoding or saving fails.
   */
  private MultipartFormFile createFormFile(String path) {
    if (bitmap != null) {
      System.out.println("not null");
      bitmap.recycle();
      bitmap = null;
    }
    bitmap = BitmapUtil.decodeSampledBitmap(path, 500, 500);
    bitmap = BitmapUtil.compressBitmap(bitmap, 2048);

    if (bitmap == null) {
      return null;
    }

    Matrix matrix = new Matrix();
    int degree = BitmapUtil.readPictureDegree(path);
    matrix.preRotate(degree);
    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    String fileName = "commnent_" + NetworkUtils.randomString(5) + ".jpg";
    File file = FileUtils.createFile(this, fileName, "");
    if (BitmapUtil.saveBitmap(bitmap, file)) {
      MultipartFormFile multipartFormFile = new MultipartFormFile();
      multipartFormFile.setName("files");
      multipartFormFile.setFileName(fileName);
      multipartFormFile.setFilePath(file.getPath());
      Logger.d("img path = " + file.getPath());
      return multipartFormFile;
    }
    return null;
  }

  private void openGallery() {

    // maxNum ties the picker's limit to remainingPictureSlots, so the selector offers only as many
    // images as there are free slots.
    ISListConfig config = new ISListConfig.Builder()
        .multiSelect(false)
        .btnBgColor(Color.WHITE)
        .statusBarColor(getResColor(R.color.color_account))
        .backResId(R.mipmap.ic_return)
        .titleBgColor(getResColor(R.color.color_account))
        .title(getString(R.string.gallery))
        .btnText(getString(R.string.done))
        .btnBgColor(getResColor(R.color.color_account))
        .btnTextColor(getResColor(R.color.white))
        .allImagesText(getString(R.string.album))
        .titleColor(Color.WHITE)
        .needCamera(false)
        .maxNum(remainingPictureSlots())
        .build();

    ImageSelector.getInstance().open(this, config, 120);
  }

  @Override
  public void setPresenter(TicketDetailsPresenter presenter) {
    this.presenter = presenter;
  }

  /**
   * Free picture slots out of five: two files leave 3, five or more leave 0, and a null list
   * counts as 5.
   */
  public int remainingPictureSlots() {
    List<FormFileEntity> fileEntities = presenter.getFormFiles();

    if (fileEntities != null) {
      int size = fileEntities.size();
      if (size <= 5) {
        return 5 - size;
      }
      return 0;
    }
    return 5;
  }

  @Override
  public void showTicket(TicketListEntity ticket) {
    // Puts the load layout in state 2 before binding; showTicketError uses state 3.
    getLoadLayout().setLayoutState(2);
    bindTicket(ticket);
  }

  private void bindTicket(TicketListEntity ticket) {
    if (ticket == null) {
      return;
    }
    createByView.setText(ticket.getUserName());
    // Reformats the creation timestamp from the 'Z'-suffixed ISO-style pattern into day/month/year
    // with time.
    dateView.setText(DateUtils.convertFormat(ticket.getCreateTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy HH:mm:ss"));
    topicView.setText(ticket.getTopicName());
    ticketIdView.setText(ticket.getNumber());
    int strState;
    // Maps state codes to labels. Code 2, and any code outside 1 to 6, also hides the submit view,
    // so no reply can be started.
    switch (ticket.getState()) {
      case 1: // OPEN
        strState = R.string.open;
        break;
      case 2: // RESOLVED
        strState = R.string.resolved;
        submitView.setVisibility(View.GONE);
        break;
      case 3: //CLOSED
        strState = R.string.closed;
        break;
      case 4: // ARCHIVED
        strState = R.string.archived;
        break;
      case 5:
        strState = R.string.closed;
        break;
      case 6:
        strState = R.string.deleted;
        break;
      default:
        strState = R.string.closed;
        submitView.setVisibility(View.GONE);
        break;
    }
    statusView.setText(strState);

    // With two or fewer messages the more toggle is hidden.
    if (ticket.getItems().size() <= 2) {
      moreLayout.setVisibility(View.GONE);
    }

    messageAdapter.setMessages(ticket.getItems());
  }

  /**
   * Accepts trimmed text of at least 5 characters and stores it on the presenter. "  hi  " trims
   * to 2 characters, so it is rejected with a toast.
   */
  private boolean checkMessageInput() {
    String content = ticketMessageInput.getText().toString().trim();
    if (TextUtils.isEmpty(content) || content.length() < 5) {
      ToastUtils.show(R.string.input_message);
      return false;
    }
    presenter.setMessage(content);
    return true;
  }

  @Override
  public void showTicketError(String msg) {
    getLoadLayout().setLayoutState(3);
  }

  @Override
  public void showReplyError(String message) {
    hideLoading();
    // Falls back to a generic reply-failure text when the message is empty.
    if (TextUtils.isEmpty(message)) {
      ToastUtils.show(R.string.ticket_reply_failure);
    } else {
      ToastUtils.show(message);
    }
  }

  @Override
  public void showMessage(String message) {
    ToastUtils.show(message);
    hideLoading();
  }

  @Override
  public void onClose() {
    hideLoading();
    finish();
  }

  @Override
  public void onImagesChosen(List<String> pictures) {
    if (!CollectionUtils.isEmpty(pictures)) {
      StringBuilder sb = new StringBuilder();
      for (String path : pictures) {
        sb.append(path).append(';');
      }
      if (sb.length() > 1) {
        sb.deleteCharAt(sb.length() - 1);
      }
      presenter.setImages(sb.toString());
    }
    presenter.reply();
  }

  private void scrollToBottom() {
    scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
  }

  /**
   * Entry point for the screen; initData reads the number back from this extra.
   */
  public static void launch(Context context, String number) {
    Intent intent = new Intent(context, TicketDetailsActivity.class);
    intent.putExtra("ticket_number", number);
    context.startActivity(intent);
  }
}
