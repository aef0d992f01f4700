/*
 * Lets a user pick images from the system document picker or take a photo with the camera, then
 * optionally sends a single image to a plugin crop screen. start either shows a camera/album
 * dialog or goes straight to inspectPermission. That method checks the permissions for the current
 * openType and, when any are missing, explains them in a dialog before requesting them. The host
 * activity must pass its permission results to permissionsResult and its activity results to
 * result, which launches cropping and swaps in the cropped Uri. getOutputUri keeps the camera
 * output Uri in a field that result later reads, so the same instance must handle both steps.
 */
package com.selmero.reader.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.app.PermissionHelper;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.resources.R;
import com.selmero.reader.ui.dialog.BottomLineDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;

import java.io.File;

public class ExtImgUtil {
    /**
     * OpenType_normal makes start show the camera/album dialog; the other two types skip the
     * dialog and go straight to the permission check.
     */
    public static final int OpenType_normal = 0; //默认
    public static final int OpenType_img = 1;      //相册
    public static final int OpenType_camera = 2; //照相

    /**
     * When false, choosePhotos allows several images and result never starts cropping.
     */
    public boolean isSingle = true;    //是否单选，多选不裁剪
    public boolean isCrop = true;      //是否裁剪
    /**
     * Passed to the crop screen as aspectRatio; an empty or null value asks for free-style
     * cropping instead.
     */
    public String ratio = "1,1";       //裁剪比例 （只有单选)
    private int openType = OpenType_normal; //打开方式，是否拍照
    /**
     * Set only by getOutputUri, for types 0 below Android R, to the output file's path.
     */
    private String uploadPath;         //裁剪后的上传文件路径

    private final Activity mActivity;

    /**
     * Below R, getOutputUri stores the camera output Uri here (types 1), and result crops from it.
     */
    private Uri croppedUri; //R以下拍照输出的Uri
    /**
     * From Android R, getOutputUri stores the MediaStore row it creates here, for any types value.
     */
    private Uri cameraUri;  //R及以上通过MediaStore生成的拍照输出Uri


    public static final int requestImgCode = 1002;
    public static final int requestCameraCode = 1003;

    /**
     * Passed to the crop screen as the requestCode extra; result treats this code as the crop
     * outcome.
     */
    public static final int requestCorpCode = 1004;

    private String[] cameraPermissions;

    private String[] storagePermissions;

    /**
     * Appended to the package name to form the FileProvider authority, which must match a provider
     * declared by the app for getUriForFile to succeed.
     */
    private static final String authority_end = ".header.provider";

    /**
     * Every capture uses this one file name, so below R each photo replaces the previous one in
     * the save directory.
     */
    private static final String camera_header = "camera_header.jpg";

    public ExtImgUtil(Activity activity) {
        mActivity = activity;
        // Camera mode checks all three of these permissions; album mode checks only the two
        // storage permissions, as chosen by getPermissions.
        cameraPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    }

    /**
     * 选择类型后继续
     *
     */
    private void allowPermission() {
        // Reached only once the needed permissions are held; it branches on openType and isSingle.
        if (openType == OpenType_camera) {//拍照
            openCamera();
        } else {
            if (isSingle) {//选择一张图片
                choosePhoto();
            } else {
                choosePhotos();//选择多张图片
            }
        }
    }

    /**
     * 选择照片（单选）
     */
    private void choosePhoto() {
        // The picker's reply comes back to the activity under requestImgCode, and result crops it
        // when isSingle and isCrop are both on.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType(IMAGE_UNSPECIFIED); //选择图片
        mActivity.startActivityForResult(intent, requestImgCode);
    }

    /**
     * 选择照片（多选）
     */
    private void choosePhotos() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType(IMAGE_UNSPECIFIED);
        // With several images chosen, result still sees requestImgCode but returns false because
        // isSingle is false, so the items stay in data.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        mActivity.startActivityForResult(intent, requestImgCode);
    }

    /**
     * 图片保存路径
     *
     * @return 路径
     */
    private String getImageSaveDir() {
        // From R the photo goes to the public Pictures directory; below R it goes to PathHelper's
        // image directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/";
        } else {
            return PathHelper.getImageSaveDir();
        }
    }

    /**
     * @param types         0图片裁剪URI， 1拍照URI
     * @param captureIntent
     * @param outPutFile
     * @return
     */
    private Uri getOutputUri(int types, Intent captureIntent, File outPutFile) {
        // types 1 is the camera path; below R, any other value takes the crop path, which records
        // uploadPath.
        Uri outputUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 临时的读写权限赋予
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // R分区存储改造中使用 MediaStore 更新本地数据。不再能直接使用拍照和裁剪的的文件URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From R, a MediaStore row under Pictures/Crop is created and only the name of
            // outPutFile is used; the returned Uri serves as the output and is also kept in
            // cameraUri.
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, outPutFile.getName());
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Crop");
            Uri uri = getResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            outputUri = uri;
            cameraUri = uri;
        } else {
            if (types == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = mActivity.getPackageName() + authority_end;
                outputUri = FileProvider.getUriForFile(mActivity, authority, outPutFile);
            } else {
                outputUri = Uri.fromFile(outPutFile);
            }
            // types 0 records the file path as uploadPath; every other types value records the
            // output Uri in croppedUri.
            if (types == 0) {
                uploadPath = outPutFile.getPath();     //图片兼容策略（R以下）
            } else {
                croppedUri = outputUri;                //拍照兼容策略（R以下）
            }
        }
        return outputUri;
    }

    private ContentResolver getResolver() {
        return mActivity.getContentResolver();
    }

    /**
     * 打开相机拍照
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定拍照输出文件
        String photoPath = getImageSaveDir() + camera_header;
        File takePicFile = new File(photoPath);
        // Called with types 1, so below R the Uri lands in croppedUri and from R in cameraUri,
        // which is where result looks for it after the capture.
        Uri cameraOutUri = getOutputUri(1, intent, takePicFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutUri);
        mActivity.startActivityForResult(intent, requestCameraCode);
    }


    /**
     * 拍照/相册选择框
     */
    private BottomLineDialog selectDialog;


    private void openSelectDialog() {
        // Dismisses any dialog left from an earlier call, so only one is shown at a time.
        if (selectDialog != null) {
            selectDialog.dismiss();
            selectDialog = null;
        }
        int titleHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_54);
        selectDialog = new BottomLineDialog(mActivity);
        selectDialog.setTitle(new BottomLineDialog.TextInfo()
                .setText("拍照")
                .setTextHeight(titleHeight)
                .setListener(v -> {
                    selectDialog.dismiss();
                    // Each option sets openType before the permission check, because
                    // getPermissions and allowPermission both branch on it.
                    openType = OpenType_camera;
                    inspectPermission();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                })
        );
        selectDialog.setDataView(
                        new BottomLineDialog.TextInfo()
                                .setText("从手机相册选择")
                                .setTextHeight(titleHeight)
                                .setListener(v -> {
                                    selectDialog.dismiss();
                                    openType = OpenType_img;
                                    inspectPermission();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                })
                );
        selectDialog.show();
    }

    /**
     * 启动裁剪
     *
     * @param uri
     */
    private void startImgCorp(Uri uri) {
        Intent intent = new Intent();
        intent.setData(uri);
        if (TextUtils.isEmpty(ratio)) {
            intent.putExtra("freeStyleCrop",true); //自由裁剪
        }else {
            intent.putExtra("aspectRatio",ratio); //裁剪框的的比例
        }
        intent.putExtra("requestCode",requestCorpCode);
        PluginRely.jump(1000, intent);
    }


    /**
     * Setters return this for chaining; setting openType before start skips the selection dialog.
     */
    public ExtImgUtil setOpenType(int openType) {
        this.openType = openType;
        return this;
    }

    public ExtImgUtil setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public ExtImgUtil setCrop(boolean crop) {
        isCrop = crop;
        return this;
    }

    public ExtImgUtil setRatio(String ratio) {
        this.ratio = ratio;
        return this;
    }

    private String[] getPermissions() {
        return openType == OpenType_camera ? cameraPermissions : storagePermissions;
    }

    private static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * 检测是否需要请求权限 或者 直接操作
     */
    public void inspectPermission() {
        String[] getPermissions = getPermissions();
        String[] lackPermissions = PermissionHelper.checkPermission(getPermissions);
        // Any missing permission first shows an explanation dialog; the request itself follows
        // from that dialog's button.
        if (lackPermissions.length > 0) {//没有权限,提示后请求
            showMsgDialog();
        } else {
            allowPermission();
        }
    }

    /**
     * 显示弹窗提示相关权限没允许
     */
    private void showMsgDialog() {
        new CenterCommentDialog(mActivity)
                .setTitle(openType == OpenType_camera ? "拍照需要你的授权" : "选择图片需要你的授权")
                .setContent("请在后续的授权对话框选择[允许],否则将无法" + (openType == OpenType_camera ? "拍照。" : "选择图片。"))
                .left(left -> left.setVisibility(View.GONE))
                .right(right -> right.setText("我知道了"))
                .setOnDialogClickListener((dia, btn, click) -> {
                    // Only the right button is visible, so any click dismisses the dialog and
                    // moves on to the system permission request.
                    dia.dismiss();
                    requestPermission();

                }).show();
    }

    /**
     * 请求对应的权限
     */
    private void requestPermission() {
        String[] requestPermissions = getPermissions();
        PermissionHelper.requestPermissionIfNeed(mActivity, requestPermissions, requestPermissionCode, 1);
    }

    private static final int requestPermissionCode = 1001;

    /**
     * 申请权限结果返回
     *
     * @param requestCode
     * @param grantResults
     * @return
     */
    public boolean permissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Returns true only for this helper's request code when PermissionHelper.verifyPermissions
        // accepts the results, after which the chosen action starts; other codes and refusals
        // return false.
        if (requestCode == requestPermissionCode) {//请求权限
            boolean isAllow = PermissionHelper.verifyPermissions(grantResults);//通过权限
            if (isAllow) {
                allowPermission();//允许权限 通过检测，继续
                return true;
            } else {//不允许
                return false;
            }

        }
        return false;
    }

    public void start() {
        if (openType != OpenType_normal) {//直接操作
            inspectPermission();//默认走检测
        } else {
            openSelectDialog();//打开选择类型框
        }
    }

    //选择，拍照成功后再调裁剪，单选才有裁剪，多选没有裁剪
    public boolean result(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, camera or crop screen returns false before data is read.
        if (resultCode == Activity.RESULT_CANCELED) {
            return false;
        }
        switch (requestCode) {
            case requestImgCode://走到图片选择回调
                // true means a crop screen was launched; false leaves the picked image unhandled
                // here.
                if (isSingle && isCrop) {
                    startImgCorp(data.getData());
                    return true;
                }
                return false;
            case requestCameraCode://走到拍照回调

                if (isSingle && isCrop) {
                    // The captured photo is read from the Uri that getOutputUri stored for this
                    // Android version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        startImgCorp(cameraUri);//R之后拍照返回是一个uri
                    } else {
                        startImgCorp(croppedUri);//R以下拍照输出的uri
                    }
                    return true;
                }
                return false;
            case requestCorpCode://拿到裁剪后的结果文件
                // The crop output replaces data's Uri in place, and false is still returned, so
                // data now carries the cropped image.
                Uri output = PluginRely.uCrop_getOutput(data);
                data.setData(output); //重置裁剪图片
                return false;
            default:
                return false;
        }
    }

    /**
     * 将指定Uri的图片复制到本地图片目录
     * @param oPath
     * @param mActivity
     * @return 复制后的文件，失败返回null
     */
    public static File updateLocalData(Activity mActivity, Uri oPath) {
        // Names the copy after the current milliseconds; copy errors are only printed, and whether
        // the file exists afterwards decides between returning it and returning null.
        File file = new File(PathHelper.getImageSaveDirs() + System.currentTimeMillis() + ".jpg");
        try {
            FileUtil.copy(mActivity.getContentResolver().openInputStream(oPath), file.getAbsolutePath());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (!file.exists()) {
            return null;
        } else {
            return file;
        }
    }


}
