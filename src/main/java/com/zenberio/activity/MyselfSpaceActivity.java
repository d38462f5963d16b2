/*
 * Runs the user's own profile screen: profile fields and a photo grid filled from the launching
 * intent's extras, a voice intro that can be played, re-recorded and uploaded, and photos that can
 * be added, deleted or made the head picture. The list mImageLists is shared by the grid adapter,
 * both item listeners and the image-upload listener, and it keeps one add tile (type 1) at its end
 * while it has fewer than 8 entries. A recording moves from showRecodeVoiceDialog to the stop
 * button, then to a choose dialog whose buttons come back into onClick by view id; the recorded
 * file is always used as mVoPath plus ".amr". Adding a photo goes from camera or gallery to
 * RorateImage (request 3024), then to ImageUploadProcess, then to mOnUpLoadResultListener. Each
 * successful change on the server sends the "com.upload_userdata" broadcast.
 */
package com.zenberio.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.bean.UploadFileBean;
import com.zenberio.analysis.bean.UserhomeBean;
import com.zenberio.base.Constant;
import com.zenberio.bean.ImagesInfo;
import com.zenberio.cache.image.ImageCacheFactory;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.FileUploadProcess;
import com.zenberio.processcomp.FileUploadProcess.OnFileUpLoadResultListener;
import com.zenberio.processcomp.ImageUploadProcess;
import com.zenberio.service.ZenberioPathServer;
import com.zenberio.ui.MineFragBaseInfoAdapter;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.FileUtils;
import com.zenberio.utils.HTimeUtils;
import com.zenberio.utils.Indicator;
import com.zenberio.utils.audiocoding.AudPlayer;
import com.zenberio.utils.audiocoding.IMRecorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * @Description: 我的空间
 */
public class MyselfSpaceActivity extends BaseActivity implements
        OnClickListener {

    /* 相册 */
    private List<ImagesInfo> mImageLists;// 图片数据
    private GridView pictureAlbumGv;// 相册GirdView
    private ImageView backIv;// 返回
    private ImageView modifyIv;// 编辑
    private TextView integrityTv;// 资料完整度
    private TextView ageTv; // 年龄
    private TextView cityTv; // 城市
    private TextView userIdTv;// 用户id
    private TextView signatureTv;// 签名
    private TextView professionTv;// 职业
    private TextView titleTv;// 标题
    private ImageView genderIv;// 性别

    /* 录音 */
    private LinearLayout auditionLayout;// 试听录音
    private LinearLayout addVoiceLayout;// 添加录音
    private IMRecorder audiocoder = null;// 语音工具类
    /**
     * Holds whichever dialog is showing now, the recording window or the later choose dialog, so
     * onClick can dismiss it.
     */
    private HDialog mVioceselDialog;// 录音对话框
    /**
     * Base path of the current recording without extension. Every play, upload and delete of the
     * recording appends ".amr" to it.
     */
    private String mVoPath = "";// 语音路径
    /**
     * Raised by 500 on each recorder volume callback; reset to 0 when a new recording starts and
     * checked against the two-minute limit.
     */
    private int mRecordTime = 0;// 录音时长(毫秒)
    private FileUploadProcess fileUploadPro = null;
    /**
     * Points at the volume image of the recording window, then is reassigned to the play-state
     * icon when the choose dialog opens.
     */
    private ImageView mVolumnImageView;// 语音图标
    private AudPlayer maudplay = null;// 语音播放工具类
    /**
     * True from the start of a recording until it is stopped by the stop button, the two-minute
     * limit or cancelling the dialog. It blocks a second recording from starting over the first.
     */
    private boolean isRecord = false;
    private UserhomeBean mHomeInfo;
    private String voiceUrl = null;// 语音url
    /**
     * Side length in pixels for each grid cell, set in initView and passed to the adapter.
     */
    private int mImageScale = 0;// 图像宽
    private ImageView voiceIconIv;// 录音图标
    private static final int IMAGESPACE = 10;// 图片空间

    private String mImagePath = null;
    /**
     * File URI the camera writes to. It is rebuilt from mImagePath in onActivityResult if it is
     * null by then.
     */
    private Uri mCatchPath = null;
    private static final int CAMERA_CODE = 3022;// 相机requestcode
    private static final int PHOTO_PICKED_WITH_DATA = 3023;// 相册requestcode
    /**
     * The single add-photo tile (type 1) shared by every add and remove on mImageLists, so
     * contains/remove find the same entry. Created lazily in addImageAdd.
     */
    ImagesInfo imageAddTab = null;
    private ImageUploadProcess mImageUploadProcess;// 图片上传
    MineFragBaseInfoAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before getParams_2 runs, because initData writes into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myself_space_layout);
        initView();
        getParams_2();
    }

    /**
     * 查找组件view
     */
    private void initView() {
        // Four cells per row after 50 px of spacing. For example, a 1080 px wide screen gives
        // (1080 - 50) / 4 = 257.
        mImageScale = (Constant.screenWidth - 50) / 4;
        pictureAlbumGv = (GridView) findViewById(R.id.picture_album_gv);
        integrityTv = (TextView) findViewById(R.id.integrity_tv);
        ageTv = (TextView) findViewById(R.id.age_tv);
        cityTv = (TextView) findViewById(R.id.city_tv);
        userIdTv = (TextView) findViewById(R.id.zenberio_id_tv);
        userIdTv = (TextView) findViewById(R.id.zenberio_id_tv);
        signatureTv = (TextView) findViewById(R.id.signature_tv);
        professionTv = (TextView) findViewById(R.id.profession_tv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        auditionLayout = (LinearLayout) findViewById(R.id.audition_voice_layout);
        addVoiceLayout = (LinearLayout) findViewById(R.id.add_voice_layout);
        backIv = (ImageView) findViewById(R.id.back_iv);
        modifyIv = (ImageView) findViewById(R.id.modify_iv);
        voiceIconIv = (ImageView) findViewById(R.id.voice_icon);
        genderIv = (ImageView) findViewById(R.id.gender_iv);
        setListener();
        // The recorder is created here and reused for every recording on this screen.
        audiocoder = new IMRecorder();
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        auditionLayout.setOnClickListener(this);
        addVoiceLayout.setOnClickListener(this);
        backIv.setOnClickListener(this);
        modifyIv.setOnClickListener(this);
        pictureAlbumGv.setOnItemClickListener(mOnItemClickListener);
        pictureAlbumGv.setOnItemLongClickListener(mOnItemLongClickListener);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        setPictureAlbumAdapter();// 相册
        // Gender 1 gets the boy drawables; any other value, including 0, gets the girl drawables.
        if (mHomeInfo.gender == 1) {
            genderIv.setBackgroundResource(R.drawable.boy_01);
            ageTv.setBackgroundResource(R.drawable.boy_02);
        } else {
            genderIv.setBackgroundResource(R.drawable.girl_01);
            ageTv.setBackgroundResource(R.drawable.girl_02);
        }
        ageTv.setText(mHomeInfo.age + "");
        cityTv.setText(mHomeInfo.cityName);
        integrityTv.setText("资料完整度" + mHomeInfo.datumperfect);
        // The ID and title come from the static Constant values, not from mHomeInfo.
        userIdTv.setText(Constant.userID + "");
        signatureTv.setText(mHomeInfo.signature);
        professionTv.setText(mHomeInfo.profession);
        titleTv.setText(Constant.userNickName + "");
    }

    // 获取参数
    private void getParams_2() {

        // With no extras, initData never runs, so the fields and grid stay as the layout defines
        // them and mImageLists stays null.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mImageLists = (List<ImagesInfo>) bundle
                    .getSerializable("pictureList");
            mHomeInfo = (UserhomeBean) bundle.getSerializable("homeInfo");
            // Kept apart from mHomeInfo so the audition button plays the newest upload once
            // uploadVoice succeeds.
            voiceUrl = mHomeInfo.uservoice;
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        // Also receives clicks from the dialog views wired in prepearVoiceWindow and
        // openVoiceSelect, which register this activity as their listener.
        switch (v.getId()) {
            case R.id.back_iv:// 返回
                finish();
                break;
            case R.id.modify_iv:// 编辑
                Intent intent = new Intent();
                intent.setClass(MyselfSpaceActivity.this, MyInfoActivity.class);
                startActivity(intent);
                // The activity finishes after launching the editor, so returning from it does not
                // come back to this screen.
                finish();
                break;
            case R.id.audition_voice_layout:// 试听语音
                auditionVoice(voiceUrl);
                break;
            case R.id.add_voice_layout:// 添加语音
                showRecodeVoiceDialog();
                break;
            case R.id.voice_stop://停止录音
                // The isRecord check ignores the stop button if the recording already ended
                // through the time limit.
                if (isRecord) {
                    audiocoder.stopRecord();
                    isRecord = false;
                    if (mVioceselDialog.isShowing())
                        mVioceselDialog.dismiss();
                    // Opens the choose dialog to play, upload or discard the file just recorded.
                    openVoiceSelect();
                }
                break;
            case R.id.listenlayout:
                if (maudplay == null) {// 音频播放
                    maudplay = new AudPlayer(this);
                }
                // The local cache path takes the substring from the last "/" onward, slash
                // included. For example, "/cache/v_5.amr" gives the cache dir plus "/v_5.amr".
                String url = mVoPath + ".amr";
                // Acts as a toggle: if nothing is playing it starts the recording, otherwise it
                // stops the current playback.
                if (!maudplay.isPlaying()) {
                    maudplay.stop();
                    maudplay.setVoicePlayingView((ImageView) v.findViewById(R.id.vstate_icon), true,
                            false);
                    maudplay.initPlay(
                            url,
                            ZenberioPathServer.get().getVoiceCacheDir()
                                    + url.substring(url.lastIndexOf("/"), url.length()));
                } else {
                    maudplay.stop();
                }
                break;
            case R.id.vupload:
                // Playback is stopped before the upload so the file is not being read by the
                // player while it is sent.
                this.onStopVoice();
                if (mVioceselDialog.isShowing())
                    mVioceselDialog.dismiss();
                uploadVoice(mVoPath + ".amr");
                break;
            case R.id.vcancel:
                this.onStopVoice();
                if (mVioceselDialog.isShowing())
                    mVioceselDialog.dismiss();
                // Discarding deletes the recorded file; mVoPath still points to it until the next
                // recording replaces it.
                FileUtils.getInstance().deleteFile(mVoPath + ".amr");
                break;

            default:
                break;
        }
    }

    /**
     * 试听语音
     *
     * @param voiceUrl
     */
    private void auditionVoice(String voiceUrl) {
        // A null or empty URL, meaning no voice has been uploaded yet, does nothing.
        if (!TextUtils.isEmpty(voiceUrl)) {
            if (maudplay == null) {
                maudplay = new AudPlayer(this);
            }
            // A tap while playing stops playback; a tap while idle starts it with voiceIconIv as
            // the animated view. The local copy goes in the voice cache dir under the URL's last
            // path segment.
            if (!maudplay.isPlaying()) {
                voiceIconIv.setScaleType(ScaleType.FIT_CENTER);
                maudplay.setVoicePlayingView(voiceIconIv, true, false);
                maudplay.initPlay(
                        voiceUrl,
                        ZenberioPathServer.get().getVoiceCacheDir()
                                + voiceUrl.substring(voiceUrl.lastIndexOf("/"),
                                voiceUrl.length()));
            } else {
                maudplay.stop();
            }
        }
    }

    /**
     * @Title: showRecodeVoiceDialog
     * @Description:语音录制对话框
     */
    private void showRecodeVoiceDialog() {
        // A tap while a recording is running is ignored, so a single recorder session and file are
        // active at a time.
        if (!isRecord) {
            isRecord = true;
            this.prepearVoiceWindow();
            // The file name is "v_" plus the current Unix timestamp under the voice cache dir, and
            // is unique per second. Recording starts only after the window is shown.
            mVoPath = ZenberioPathServer.get().getVoiceCacheDir() + "v_"
                    + Long.toString(HTimeUtils.getUnixTimestamp());
            mRecordTime = 0;
            audiocoder.startRecord(mVoPath, "9");
        }
    }

    /**
     * @param
     * @return void
     * @Title: prepearVoiceWindow
     * @Description:准备录音窗口资源
     */
    private void prepearVoiceWindow() {
        // Builds the recording window with its stop button and volume meter and attaches the
        // volume listener to the shared recorder. The window is shown before recording begins.
        View view = this.getLayoutInflater().inflate(
                R.layout.pop_record_layout, null);
        mVolumnImageView = (ImageView) view.findViewById(R.id.voice_valume);
        mVioceselDialog = new HDialog(this, R.style.nobg_dialog);
        TextView voiceStop = ((TextView) view.findViewById(R.id.voice_stop));
        voiceStop.setText("点此停止");
        voiceStop.setOnClickListener(this);
        audiocoder.setVMChangeListener(new IMRecorder.VMChangeListener() {

            @Override
            public int onVMChanged(int value) {
                // Levels 0 to 6 pick the amp1 to amp7 images; any other value leaves the current
                // image.
                switch (value) {
                    case 0:
                        mVolumnImageView.setImageResource(R.drawable.amp1);
                        break;
                    case 1:
                        mVolumnImageView.setImageResource(R.drawable.amp2);
                        break;
                    case 2:
                        mVolumnImageView.setImageResource(R.drawable.amp3);
                        break;
                    case 3:
                        mVolumnImageView.setImageResource(R.drawable.amp4);
                        break;
                    case 4:
                        mVolumnImageView.setImageResource(R.drawable.amp5);
                        break;
                    case 5:
                        mVolumnImageView.setImageResource(R.drawable.amp6);
                        break;
                    case 6:
                        mVolumnImageView.setImageResource(R.drawable.amp7);
                        break;
                    default:
                        break;
                }
                // Each callback counts as 500 ms. The 241st callback makes the total 120500, which
                // passes the 120000 limit, so the recording is stopped, its file deleted and the
                // user told about the two-minute cap.
                mRecordTime += 500;
                if (mRecordTime > 120000) {
                    audiocoder.stopRecord();
                    isRecord = false;
                    if (mVioceselDialog.isShowing()) {
                        mVioceselDialog.dismiss();
                    }
                    FileUtils.getInstance().deleteFile(mVoPath + ".amr");
                    Toast.makeText(MyselfSpaceActivity.this, "录音时间不能超过2分钟",
                            Toast.LENGTH_SHORT).show();
                }
                return 0;
            }
        });

        mVioceselDialog = new HDialog(this, R.style.nobg_dialog);
        // The width argument is half the screen width.
        mVioceselDialog.setContentView(view, Constant.screenWidth / 2);
        mVioceselDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {//录音时点击返回键停止录音
                audiocoder.stopRecord();
                isRecord = false;
                FileUtils.getInstance().deleteFile(mVoPath + ".amr");
            }
        });
        mVioceselDialog.show();
    }

    /**
     * Shown after a recording stops. Its three buttons route through onClick by id (listenlayout,
     * vupload, vcancel), and cancelling it deletes the recording, just as the cancel button does.
     */
    private void openVoiceSelect() {
        View sview = this.getLayoutInflater().inflate(R.layout.voice_choose, null);
        mVolumnImageView = (ImageView) sview.findViewById(R.id.vstate_icon);
        sview.findViewById(R.id.listenlayout).setOnClickListener(this);// 试听
        sview.findViewById(R.id.vupload).setOnClickListener(this);// 上传
        sview.findViewById(R.id.vcancel).setOnClickListener(this);// 取消
        mVioceselDialog = new HDialog(this, R.style.nobg_dialog);
        mVioceselDialog.setContentView(sview, 40);
        mVioceselDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                FileUtils.getInstance().deleteFile(mVoPath + ".amr");
            }
        });
        mVioceselDialog.show();

    }

    /**
     * @return void
     * @Title: onStopVoice
     * @Description: 停止语音播放
     */
    public void onStopVoice() {
        // Safe to call before anything has played, since the player is created lazily.
        if (maudplay != null)
            maudplay.stop();
    }

    /**
     * 上传录制语音
     *
     * @param voPath
     */
    private void uploadVoice(String voPath) {

        // The upload process and its listener are built on the first upload and reused afterwards,
        // so the listener is attached just once.
        if (fileUploadPro == null) {
            fileUploadPro = new FileUploadProcess(this, true);
            fileUploadPro.setExecutor(getSerialExecutor());
            fileUploadPro
                    .setOnFileUpLoadListener(new OnFileUpLoadResultListener() {

                        @Override
                        public void onUpLoadState(UploadFileBean uploadState) {

                            // An uploaderror of "1" is treated as success. On success voiceUrl and
                            // mHomeInfo.uservoice both take the new URL, so the audition button
                            // plays the new voice. Any other value only shows the failure toast.
                            if (uploadState.uploaderror.equalsIgnoreCase("1")) {
                                Toast.makeText(MyselfSpaceActivity.this, "添加成功",
                                        Toast.LENGTH_SHORT).show();
                                voiceUrl = uploadState.fileUrl;
                                Intent intent = new Intent();
                                intent.setAction("com.upload_userdata");
                                sendBroadcast(intent);
                                mHomeInfo.uservoice = uploadState.fileUrl;
                            } else {
                                Toast.makeText(MyselfSpaceActivity.this,
                                        "添加失败，请重新录制", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onUpLoadFailure() {
                            Toast.makeText(MyselfSpaceActivity.this, "添加失败，请重新录制",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        // The file is the full ".amr" path built by the caller. It runs on the serial executor set
        // above.
        fileUploadPro.toUpLoad("http://app.upload.example/uploadfile.php",
                "4", voPath);
    }

    /**
     * 设置相册adapter
     */
    private void setPictureAlbumAdapter() {
        // Keeps the add tile present only while the list has fewer than 8 entries. For example, 6
        // photos plus the tile makes 7, so the tile stays; 8 photos makes 8, so the tile is
        // removed. Needs mImageLists to be non-null.
        if (mImageLists.size() < 8) {
            addImageAdd();
        } else {
            if (mImageLists.contains(imageAddTab)) {
                mImageLists.remove(imageAddTab);
            }
        }
        // The adapter is built once with mImageLists. Later calls only notify it, so edits must go
        // to that same list.
        if (mAdapter == null) {
            mAdapter = new MineFragBaseInfoAdapter(this,
                    mImageLists, mImageScale);
            pictureAlbumGv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置相册数据
     */
    private void addImageAdd() {
        // The tile is created once and reused, and the contains check stops it from being appended
        // twice.
        if (imageAddTab == null) {
            imageAddTab = new ImagesInfo();
            imageAddTab.type = 1;
        }
        if (!mImageLists.contains(imageAddTab))
            mImageLists.add(imageAddTab);
    }

    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {// 相册item点击事件

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long id) {
            // Entries of type 1 open the add dialog; every other entry opens the full-size viewer.
            ImagesInfo info = mImageLists.get(position);
            if (info.type != 1) {// 跳转到大图页面
                Intent intent = new Intent(MyselfSpaceActivity.this,
                        PhotoPagerActivity.class);
                Bundle bundle = new Bundle();
                ArrayList<String> mPhotos = new ArrayList<String>();
                int count = 0;
                // The trailing add tile is left out of the viewer's list. For example, 3 photos
                // plus the tile gives size 4 and count 3, and position still matches because the
                // tile is always last.
                if (mImageLists.get(mImageLists.size() - 1).type == 1) {
                    count = mImageLists.size() - 1;
                } else {
                    count = mImageLists.size();
                }
                for (int i = 0; i < count; i++) {
                    mPhotos.add(mImageLists.get(i).bigPath);
                }
                bundle.putInt("position", position);
                bundle.putStringArrayList("photos", mPhotos);
                intent.putExtras(bundle);
                MyselfSpaceActivity.this.startActivity(intent);
            } else {// 添加图片
                // 选择图片
                final HDialog dialog = new HDialog(MyselfSpaceActivity.this);
                dialog.setTitle("选择图片");
                View bodyView = View.inflate(MyselfSpaceActivity.this,
                        R.layout.mine_fragbinfo_diahp_body, null);
                Button camera = (Button) bodyView
                        .findViewById(R.id.mine_fb_dia_tocamera);
                camera.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The camera and album results both continue in onActivityResult.
                        toTakePicture();
                        dialog.dismiss();
                    }
                });
                Button fromAlbum = (Button) bodyView
                        .findViewById(R.id.mine_fb_dia_toalbum);
                fromAlbum.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pickPhotoformGallery();
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(bodyView);
                dialog.show();
            }
        }
    };
    private OnItemLongClickListener mOnItemLongClickListener = new OnItemLongClickListener() {// 长按item事件

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       final int position, long id) {
            // Returning false on the add tile leaves the long press unconsumed.
            if (mImageLists.get(position).type == 1) {
                return false;
            } else {
                // The thumbnail path is captured here; its last segment is the name the server
                // calls use.
                final String path = mImageLists.get(position).imagePath;
                final HDialog dialog = new HDialog(MyselfSpaceActivity.this);
                dialog.setTitle("操作");
                View bodyView = View.inflate(MyselfSpaceActivity.this,
                        R.layout.mine_fragbinfo_diahp_body, null);
                Button deleteImage = (Button) bodyView
                        .findViewById(R.id.mine_fb_dia_toalbum);
                Button alertHeadImage = (Button) bodyView
                        .findViewById(R.id.mine_fb_dia_tocamera);
                // The button held in deleteImage is relabelled to set the head picture and is
                // hidden for position 0. The button held in alertHeadImage is relabelled to delete
                // the photo.
                if (position == 0) {
                    deleteImage.setVisibility(View.GONE);
                } else {
                    deleteImage.setVisibility(View.VISIBLE);
                }
                deleteImage.setText("设置为头像");
                alertHeadImage.setText("删除该相片");
                alertHeadImage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toDeleteImage(position, path);
                        dialog.dismiss();
                    }
                });
                deleteImage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toAlertHeadPic(path);
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(bodyView);
                dialog.show();
                return true;
            }

        }
    };

    /**
     * Deletes a photo on the server on the network executor. The grid entry at position is removed
     * only after the server reports success.
     */
    private void toDeleteImage(final int position, final String path) {
        String name = alertPathName(path);
        if (name == null) {
            Toast.makeText(MyselfSpaceActivity.this, "图片删除失败，请重试",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Shows a cancellable progress indicator while it runs; the task itself is the
            // indicator's cancel listener, and onCancelled dismisses the indicator.
            new CancelFrameworkService<String, Void, Boolean>() {
                Indicator indicator = null;

                @Override
                protected void onPreExecute() {
                    indicator = new Indicator(MyselfSpaceActivity.this);
                    indicator.setMessage("正在删除中...");
                    indicator.setOnCancelListener(this);
                    indicator.show();
                }

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean result = false;
                    try {
                        createSeckeyPlatformService();
                        // Any of the caught exceptions leaves result false, which shows the
                        // failure toast.
                        result = mSeckeyPlatformService.doDeleteImage(params[0]);
                    } catch (CancellationException e) {
                        e.printStackTrace();
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (HiypPlatformException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    if (indicator != null) {
                        indicator.dismiss();
                    }
                    if (result) {
                        Intent intent = new Intent();
                        intent.setAction("com.upload_userdata");
                        sendBroadcast(intent);
                        Toast.makeText(MyselfSpaceActivity.this, "图片删除成功",
                                Toast.LENGTH_SHORT).show();
                        // Relies on position still pointing at the same entry as when the long
                        // press happened.
                        removeDeleteImage(position);
                    } else {
                        Toast.makeText(MyselfSpaceActivity.this, "图片删除失败，请重试",
                                Toast.LENGTH_SHORT).show();
                    }

                }

                protected void onCancelled() {
                    super.onCancelled();
                    if (indicator != null) {
                        indicator.dismiss();
                    }
                };
            }.executeOnExecutor(getNetworkExecutor(), name);
        }
    }

    /**
     * Sets the chosen photo as the head picture on the server. It runs on the serial executor,
     * unlike the delete task.
     */
    private void toAlertHeadPic(final String path) {
        String name = alertPathName(path);
        if (name == null) {
            Toast.makeText(MyselfSpaceActivity.this, "头像更改失败，请重试",
                    Toast.LENGTH_SHORT).show();
        } else {
            new CancelFrameworkService<String, Void, Boolean>() {
                Indicator indicator = null;

                @Override
                protected void onPreExecute() {
                    indicator = new Indicator(MyselfSpaceActivity.this);
                    indicator.setMessage("正在更改中...");
                    indicator.setOnCancelListener(this);
                    indicator.show();
                }

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean result = false;
                    try {
                        createSeckeyPlatformService();
                        result = mSeckeyPlatformService.doEditHeadImage(params[0]);
                    } catch (CancellationException e) {
                        e.printStackTrace();
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (HiypPlatformException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    if (indicator != null) {
                        indicator.dismiss();
                    }
                    if (result) {
                        Intent intent = new Intent();
                        intent.setAction("com.upload_userdata");
                        sendBroadcast(intent);
                        // The full path, not just the name sent to the server, is stored locally
                        // as the head picture URL.
                        CommonUtils.getInstance().saveMyHeadPicUrl(
                                MyselfSpaceActivity.this, path);
                        Toast.makeText(MyselfSpaceActivity.this, "头像修改成功",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyselfSpaceActivity.this, "头像修改失败，请重试",
                                Toast.LENGTH_SHORT).show();
                    }
                }

                protected void onCancelled() {
                    super.onCancelled();
                    if (indicator != null) {
                        indicator.dismiss();
                    }
                };
            }.executeOnExecutor(getSerialExecutor(), name);
        }
    }

    private String alertPathName(String path) {
        String result = null;
        try {
            result = path.substring(path.lastIndexOf("/") + 1, path.length());
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    private void removeDeleteImage(int position) {
        // Removing the photo can drop the list below 8 entries, so the refresh re-adds the add
        // tile.
        mImageLists.remove(position);
        setPictureAlbumAdapter();
    }

    private void toTakePicture() {// 拍照
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The timestamped .jpg name in the head picture folder is remembered in mImagePath and
        // mCatchPath, so the result handler can find the file.
        mImagePath = ZenberioPathServer.get().getMineHeadPicPath()
                + String.valueOf(System.currentTimeMillis()) + ".jpg";
        DLog.d("toTakePicture --mImagePath = ", mImagePath);
        mCatchPath = Uri.fromFile(new File(mImagePath));
        // With EXTRA_OUTPUT the camera writes the full image to this file, and the result intent
        // is not read for the camera case.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCatchPath);
        startActivityForResult(intent, CAMERA_CODE);
    }

    private void pickPhotoformGallery() {// 从相册中选取图片
        try {
            // If no app can handle ACTION_PICK, startActivityForResult throws and a toast is shown
            // instead.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "系统没有相应的程序", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Local file of the photo being added. The upload listener reads it later to seed the image
     * cache, so it must stay set until the upload finishes.
     */
    private String temLocalUrl = null;// 图片完全路径

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_CODE:
                    // Rebuilds the URI from the saved path in case mCatchPath was lost while the
                    // camera ran.
                    if (mCatchPath == null && mImagePath != null) {
                        mCatchPath = Uri.fromFile(new File(mImagePath));
                    }
                    if (mCatchPath != null) {
                        temLocalUrl = mCatchPath.getPath();
                        intoRorateImage();// 裁剪图片
                    }
                    break;
                case PHOTO_PICKED_WITH_DATA:// 从相册选取一张图片
                    Uri selectedImage = data.getData();
                    // Resolves the picked content URI to a file path through the DATA column. If
                    // the query or cursor fails, it falls back to the URI's own path.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor
                                .getColumnIndex(filePathColumn[0]);
                        temLocalUrl = cursor.getString(columnIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                        temLocalUrl = selectedImage.getPath();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    intoRorateImage();// 裁剪图片
                    break;
                // Result of RorateImage. The processed file path comes back in the "bitmappath"
                // extra, and an empty path skips the upload.
                case 3024:
                    if (data != null) {
                        String path = data.getExtras().getString("bitmappath");
                        if (!TextUtils.isEmpty(path)) {
                            // Built on first use and reused, with mOnUpLoadResultListener attached
                            // once.
                            if (mImageUploadProcess == null) {
                                mImageUploadProcess = new ImageUploadProcess(
                                        this, true);
                                mImageUploadProcess
                                        .setExecutor(getSerialExecutor());
                                mImageUploadProcess
                                        .setOnUpLoadResultListener(mOnUpLoadResultListener);
                            }
                            mImageUploadProcess.toUpLoad("1", "", path, null);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Both the camera and gallery paths pass through here with temLocalUrl set. The result returns
     * under request code 3024.
     */
    private void intoRorateImage() {// 裁剪图片
        Intent intent = new Intent();
        intent.putExtra("localpath", temLocalUrl);
        intent.setClass(this, RorateImage.class);
        startActivityForResult(intent, 3024);
    }

    /**
     * 上传监听
     */
    private ImageUploadProcess.OnUpLoadResultListener mOnUpLoadResultListener = new ImageUploadProcess.OnUpLoadResultListener() {

        @Override
        public void onUpLoadState(UploadFileBean uploadState) {
            // Only "1" counts as success; any other value adds nothing to the grid and shows no
            // message.
            if (uploadState.uploaderror.equalsIgnoreCase("1")) {// 上传成功
                Intent intent = new Intent();
                intent.setAction("com.upload_userdata");
                sendBroadcast(intent);
                Toast.makeText(MyselfSpaceActivity.this, "上传成功", Toast.LENGTH_SHORT)
                        .show();
                // Copies the local file under the image cache key of the new URL, so the grid can
                // show it from the cache. A failed copy is only logged.
                String key = ImageCacheFactory
                        .generateKey(uploadState.fileUrl);
                try {
                    FileUtils.getInstance()
                            .copyFileToWrite(temLocalUrl, key);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ImagesInfo info = new ImagesInfo();
                info.imagePath = uploadState.fileUrl;
                info.bigPath = uploadState.fileUrl;
                if (mImageLists != null) {
                    // Inserts at index 1 when possible so the entry at position 0 stays first. For
                    // example, [A, B, tile] becomes [A, new, B, tile]; a list holding only the
                    // tile becomes [new, tile].
                    if (mImageLists.size() > 1) {
                        mImageLists.add(1, info);
                    } else {
                        mImageLists.add(0, info);
                    }
                } else {
                    mImageLists = new LinkedList<ImagesInfo>();
                    mImageLists.add(0, info);
                }
                // The tile is taken out here, and the refresh below puts it back at the end only
                // if the list is still under 8 entries.
                mImageLists.remove(imageAddTab);
                setPictureAlbumAdapter();
            }

        }

        @Override
        public void onUpLoadFailure() {
            Toast.makeText(MyselfSpaceActivity.this, "无法连接到网络,上传失败",
                    Toast.LENGTH_SHORT).show();
        }
    };

}
