/*
 * Shared int codes and String keys for the main module: note, review and share kinds, page types
 * and dark modes, plus key names such as START_NEW_ACTIVITY, which BigScreenPage puts into an
 * Intent as an extra. Interface fields are implicitly public static final, and these are
 * compile-time constants, so callers inline their values and must be recompiled when a value
 * changes.
 */
package com.selmero.reader.main.constant;

public interface Constants {
  int CHAPTER_SIGN_VERSION = 1;

  /**
   * Sits far outside both the 1 to 7 note codes and the 11 to 14 share codes below, so it cannot
   * collide with either group.
   */
  int NOTE_SMART_BUTTON = 500;

  int NOTE_SCRIBE = 1;
  int NOTE_LABEL = 2;//标签
  int NOTE_MARK = 3;
  int NOTE_REVIEW = 4;
  int CHAPTER_REVIEW = 5;
  int RECOMMEND = 7;

  /**
   * Each share code is its note code plus 10, giving 11, 13 and 14. No other code in this group
   * may take those values, or a share code and a note code could not be told apart.
   */
  int SHARE_NOTE_SCRIBE = 10 + NOTE_SCRIBE;
  int SHARE_NOTE_MARK = 10 + NOTE_MARK;
  int SHARE_NOTE_REVIEW = 10 + NOTE_REVIEW;


  /**
   * 页面跳转标识
   */
  String START_PAGE_TAG = "pageTag";

  /**
   * 是否启动activity
   */
  String START_NEW_ACTIVITY = "newActivity";

  /**
   * 是否启动activity
   */
  String START_SINGLE_TOP_ACTIVITY = "singleTopActivity";

  /**
   * 进入动画
   */
  String ANI_ENTER_ACTIVITY = "isShowInAni";

  /**
   * 退出动画
   */
  String ANI_EXIT_ACTIVITY = "isShowOutAni";

  /**
   * 进入动画
   */
  String ANI_ENTER = "InAni";

  /**
   * 退出动画
   */
  String ANI_EXIT = "OutAni";

  /**
   * 支持夜间模式
   */
  String SUPPORT_DARK = "supportDark";

  /**
   * 显示背景
   */
  String SHOW_BG = "isShowBg";

  /**
   * 显示标题位置
   */
  String SHOW_TITLE_POSITION = "isShowTitlePosition";

  /**
   * 显示标题
   */
  String SHOW_TITLE = "isShowTitle";

  /**
   * 显示副标题
   */
  String SHOW_SUBTITLE = "isShowSubTitle";

  /**
   * 显示副标题文字
   */
  String SHOW_SUBTITLE_TEXT = "showSubTitleText";

  /**
   * 显示标题文字
   */
  String SHOW_TITLE_TEXT = "showTitleText";

  /**
   * 显示标题的Back
   */
  String SHOW_TITLE_BACK = "showTitleBack";

  /**
   * 显示播放暂停条件
   */
  String SHOW_AUDIO_FRAME = "isShowAudioFrame";

  /**
   * 沉浸式
   */
  String SHOW_IMMERSIVE = "isImmersive";
  String TOP_PADDING = "topPadding";
  String BOTTOM_PADDING = "bottomPadding";
  String LEFT_PADDING = "leftPadding";
  String RIGHT_PADDING = "rightPadding";


  /**
   * Page-type codes skip 5, so they do not form a dense 0 to n range.
   */
  int PAGE_TYPE_READER_RECORD = 0;//阅读记录
  int PAGE_TYPE_READER_RANKING = 1;//阅读排行
  int PAGE_TYPE_MSG = 2;//最新消息
  int PAGE_TYPE_NOTE = 3;//我的笔记
  int PAGE_TYPE_CATALOGUE = 4;//目录
  int PAGE_TYPE_DOWNLOAD = 6;//下载

  String PAGE_TYPE = "type";

  String LOAD_MORE = "isLoadMore";
  String REFRESH_PAGE = "isRefreshPage";

  String START_PAGE_SELECTED_HOME = "isSelectedHome";

  /**
   * 夜间模式
   */
  int DARK_MODE_NIGHT = 1;

  /**
   * 护眼模式 （深色）
   */
  int DARK_MODE_EYE = 2;

  /**
   * 裁剪图片
   */
  String EXT_CROP_PATH = "sourcePath";

  /**
   * 最大宽度
   */
  String EXT_CROP_MAX_WIDTH = "maxWidth";

  /**
   * 最大高度
   */
  String EXT_CROP_MAX_HEIGHT = "maxHeight";

  /**
   * 压缩质量
   */
  String EXT_CROP_COMPRESS_QUALITY = "compressQuality";

  /**
   * 裁剪比例
   */
  String EXT_CROP_ASPECT_RATIO = "aspectRatio";

  /**
   * 是否隐藏bottom控件
   */
  String EXT_CROP_HIDE_CONTROLS = "hideBottomControls";

  /**
   * 参数 自由裁剪宽高比率
   */
  String EXT_CROP_FREE_STYLE_CROP = "freeStyleCrop";

  /**
   * 参数请求代码
   */
  String EXT_CROP_REQUEST_CODE = "requestCode";

  /**
   * 全屏Content页面显示状态的跳转参数
   */
  String EXTRA_IS_FULL_SCREEN_CONTENT_SHOW_STATE = "isFullScreenContentShowState";

  /**
   * 全屏Content页面的跳转参数
   */
  String EXTRA_IS_FULL_SCREEN_CONTENT = "isFullScreenContent";


}
