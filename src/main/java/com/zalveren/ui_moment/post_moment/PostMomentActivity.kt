/*
 * Lets the user compose a moment and send it through PostMomentPresenter, either as an own post
 * with text and picked media or as a forward of an existing moment. The route injects mMedias and
 * mTranspondModel, and a non-null mTranspondModel switches the screen, the publish action and the
 * type to the forward path. The grid adapter, the picker preselection and the post call all share
 * mMedias, which keeps a placeholder entry at its end as the "add more" cell until posting strips
 * it. The presenter reports the city and upload progress back through the PresenterView callbacks,
 * and mUploading refuses repeated publish taps until a failure clears it.
 */
package com.zalveren.ui_moment.post_moment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewStub
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.location.BDLocation
import common.net.app.codec.AvatarUrlUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.zalveren.library.commonlibrary.base.view.WuTaToolbarActivity
import com.zalveren.library.commonlibrary.service.BaseLocationListener
import com.zalveren.library.commonlibrary.service.LocationService
import com.zalveren.library.commonlibrary.utils.AppUtils
import com.zalveren.library.commonlibrary.utils.LogUtils
import com.zalveren.library.commonlibrary.utils.PermissionUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithRound
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.widget.WuTaPageHeader
import com.zalveren.ui_moment.R
import com.zalveren.ui_moment.model.TranspondModel
import com.zalveren.ui_moment.post_moment.adapter.PostMomentAdapter
import com.zalveren.ui_moment.post_moment.presenter.PostMomentConstant
import com.zalveren.ui_moment.post_moment.presenter.PostMomentPresenter
import kotlinx.android.synthetic.main.moment_activity_post_moment.*
import kotlin.jvm.JvmField

/**
 * 发布 Activity
 */

@Route(path = "/moment/PostMomentActivity", extras = -200)
class PostMomentActivity : WuTaToolbarActivity<PostMomentPresenter>(), PostMomentConstant.PresenterView {
    /**
     * Stays null when no mMedias was injected, and in that case the grid click listeners in
     * initListener are never registered.
     */
    private var mPostMomentAdapter: PostMomentAdapter? = null
    /**
     * Set just before the presenter post call and cleared only in uploadFailed; checkValue reads
     * it to refuse a second publish.
     */
    private var mUploading: Boolean = false // 防止重复发布,判断当前发布状态

    /**
     * 存放图片、视频、语音
     */
    @JvmField
    @Autowired(name = "mediasList")
    var mMedias: ArrayList<LocalMedia>? = null

    /**
     * 转发实体类
     */
    @JvmField
    @Autowired(name = "TranspondModel")
    var mTranspondModel: TranspondModel? = null

    /**
     * Type code sent to the presenter: 1 for text, 2 for image and 3 for video (via
     * transformMediaType), and 4 for a forward.
     */
    private var mMomentType: Int = 1 // 发布的类型

    companion object {
        /**
         * Path set on the sentinel LocalMedia that stands for the "add more" cell; the checks in
         * this class compare against the addMoreLocalMedia object itself.
         */
        const val PLACEHOLDER = "+" // 占位符
    }

    override fun setToolbar(builder: WuTaPageHeader.Builder): WuTaPageHeader.Builder {
        return builder
                .setTitle("动态发布")
                .setRightTitle2("发布")
                .setRightTitleColor2(resources.getColor(R.color.colorAccent))

    }

    override fun initLayoutId(): Int {
        return R.layout.moment_activity_post_moment
    }

    /**
     * 初始化 RecyclerView
     */
    override fun initView() {
        // Injection must run before mMedias and mTranspondModel are read, otherwise they are still
        // null here.
        ARouter.getInstance().inject(this)
        mMedias?.apply {
            // Appends the placeholder so the grid shows an extra add cell after the injected
            // items, e.g. two photos give three cells filling one row of the three-column grid.
            add(addMoreLocalMedia)
            PostMomentAdapter(R.layout.moment_item_post_moment_media_layout, this).apply {
                mPostMomentAdapter = this
                rv_post_moment_medias.adapter = this
                rv_post_moment_medias.layoutManager = GridLayoutManager(mActivity, 3)
            }
        }

    }

    override fun initData() {
        //获取定位
        getLocation()

        // 转发相关
        mTranspondModel?.let { model ->
            LogUtils.printDebug("转发")
            // A forward always posts with type 4 and hides the media grid.
            mMomentType = 4
            rv_post_moment_medias.setGone()
            // Inflating the stub creates iv_post_moment_media and the text views used on the next
            // lines, so it must happen before them.
            findViewById<ViewStub>(R.id.view_stub_tran_spond).inflate()
            // Prefers the forwarded moment's own media URL; when it is empty, the author's avatar
            // URL built from userId and fileseed is shown instead and is later sent with the
            // forward.
            transpondUrl = if (!TextUtils.isEmpty(model.mediaUrl)) {
                model.mediaUrl
            } else {
                AvatarUrlUtils.buildAvatarUrl(model.userId, model.fileseed)
            }
            iv_post_moment_media.loadWithRound(
                    transpondUrl,
                    6
            ) {}
            tv_user_name.text = "@${model.userName}"
            // Empty forwarded content is shown as the default label "分享".
            tv_moment_content.text = if (TextUtils.isEmpty(model.content)) "分享" else model.content
        } ?: run { // 自己发动态
            mMedias?.let {
                // The initial type follows the mime type of the first injected item.
                mMomentType = transformMediaType(it.first().mimeType)
            }
            LogUtils.printDebug("自己发动态")
        }
    }

    override fun initListener() {
        pageHeader.setRightTitleClick(View.OnClickListener {
            post()
        })

        mPostMomentAdapter?.let {
            // 设置点击事件
            it.setOnItemClickListener { _, _, i ->
                val media = mMedias!![i]
                // Sizes include the placeholder, so below ten means fewer than nine real items;
                // with nine chosen the list holds ten entries and a tap on the add cell does
                // nothing.
                if (media == addMoreLocalMedia && mMedias!!.size < maxSelectNum + 1) {
                    // 选择照片
                    skipToSelectPhoto(PictureMimeType.ofAll())
                }
            }
        }

        mPostMomentAdapter?.let {
            it.setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.iv_delete_media -> { // 删除按钮
                        // 删除选中
                        mMedias!!.removeAt(position)
                        // 判断当前选中List是否大于最大选中数
                        // 当超过时将添加按钮移除
                        if (mMedias!!.size == maxSelectNum) {
                            mPostMomentAdapter?.notifyItemRemoved(position)
                            mPostMomentAdapter?.notifyItemInserted(maxSelectNum - 1)
                        } else {
                            // 当为1时,设置的发布type为文字
                            if (mMedias!!.size == 1) {
                                // A size of one after removal means only the placeholder remains,
                                // so the type falls back to text (1), and posting then requires
                                // non-empty text.
                                mMomentType = 1
                            }
                            mPostMomentAdapter?.notifyItemRemoved(position)
                        }
                    }
                }
            }
        }

        // The tag works as an opt-out flag: null means the city is attached to the post, while
        // "unLocation" means it is left out; both post methods read it the same way.
        tv_location_post_moment.setOnClickListener {
            if (tv_location_post_moment.tag == null) {
                tv_location_post_moment.tag = "unLocation"
                tv_location_post_moment.text = getString(R.string.moment_un_location)
            } else {
                tv_location_post_moment.tag = null
                tv_location_post_moment.text = mCityLocation
            }
        }

        et_post_moment_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Shows the raw character count against 100, e.g. 37 typed characters give
                // "37/100"; this listener does not stop input beyond 100.
                contentNum.text = "${editable?.toString()?.length}/100"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })


    }

    /**
     * 选择照片
     *
     * @param mimeType 媒体类型
     */
    fun skipToSelectPhoto(mimeType: Int) {
        // The type from PictureMimeType.ofVideo() is limited to a single item.
        val maxCount: Int = if (mimeType == PictureMimeType.ofVideo()) 1 else maxSelectNum
        // The picker opens only after permissions are granted. It is preselected with every entry
        // except the last one, so mMedias must be non-null and end with the placeholder. The
        // picked items come back in onActivityResult under CHOOSE_REQUEST.
        PermissionUtils.requestPermissionsWithRationale(
            mActivity,
            PermissionUtils.CAMERA_STORAGE_PERMISSIONS,
            "发送照片需要照片的读写权限",
            object : PermissionUtils.PermissionCallback {
                @SuppressLint("CheckResult")
                override fun onGranted() {
                    // 打开相册选择
                    PictureSelector.create(mActivity)
                        .openGallery(mimeType)
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(maxCount)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(true)
                        .isCamera(true)
                        .imageFormat(".png")
                        .isZoomAnim(true)
                        .sizeMultiplier(0.5f)
                        .compress(true)
                        .isGif(true)
                        .previewVideo(true)
                        .selectionMedia(mMedias!!.subList(0, mMedias!!.size - 1))
                        .previewEggs(true)
                        .minimumCompressSize(200)
                        .synOrAsy(true)
                        .videoQuality(1)
                        .videoMaxSecond(30)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }

                // Denied permissions only show a toast, and the picker is not opened.
                override fun onFailed() {
                    ToastUtils.showToast("权限请求失败")
                }
            })
    }

    /**
     * 地点相关
     */
    private var mCityLocation: String = ""

    /**
     * 获取定位
     */
    private fun getLocation() {
        // Both listener callbacks hand the BDLocation to the presenter; the resulting city name
        // arrives through locationSuccess.
        LocationService.requestLocation(this, object : BaseLocationListener() {
            override fun handleLocation(defLocation: BDLocation) {
                mPresenter.setLocation(defLocation)
            }

            override fun onReceiveLocation(location: BDLocation) {
                mPresenter.setLocation(location)
            }
        })

    }

    override fun locationSuccess(city: String) {
        // Kept so that toggling the location label back on can restore the city text.
        mCityLocation = city
        tv_location_post_moment.text = mCityLocation
    }

    // 占位图
    private val addMoreLocalMedia = LocalMedia()

    init {
        // The property initializer above runs before this block, so addMoreLocalMedia already
        // exists when its path is set.
        addMoreLocalMedia.setPath(PLACEHOLDER)
    }

    // 最大选择几张
    private val maxSelectNum = 9

    // 转发图片地址
    private var transpondUrl: String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // 先清空,再将选中的集合添加到原有的集合中
                    mMedias!!.clear()
                    mMedias!!.addAll(selectList)
                    // The placeholder is appended again so the add cell stays last and
                    // skipToSelectPhoto can strip it on the next pick.
                    mMedias!!.add(addMoreLocalMedia)
                    // The type follows the first picked item, e.g. picking a video first gives
                    // type 3.
                    mMomentType = transformMediaType(selectList.first().mimeType)
                    mPostMomentAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 点击发布
     */
    private fun post() {
        // Whether mTranspondModel is set is the only thing that decides which path publishes.
        mTranspondModel?.let { transpondMoment() } ?: run { postMoment() }
    }

    /**
     * 发布动态
     */
    private fun postMoment() {
        // checkValue runs this block only while no upload is in progress.
        checkValue {
            with(et_post_moment_content.text.toString().trim()) {
                // A text-only post whose trimmed text is empty is dropped silently, without a
                // message.
                if (mMomentType == 1
                    && TextUtils.isEmpty(this)
                ) {
                    return@checkValue
                }
                // The location is empty when the user has opted out through the label tag.
                val location = if (tv_location_post_moment.tag == null) {
                    mCityLocation
                } else {
                    ""
                }
                (mMedias ?: ArrayList<LocalMedia>()).let { medias ->
                    //去掉其他类型的占位图
                    if (medias.lastOrNull() == addMoreLocalMedia) {
                        // The placeholder is removed from mMedias itself before upload, so only
                        // real media reach the presenter.
                        medias.remove(addMoreLocalMedia)
                    }
                    medias?.let {
                        // Set before the presenter call so that a second tap is refused by
                        // checkValue; the activity finishes right after handing the list over.
                        mUploading = true;
                        mPresenter.postMoment(
                            mMomentType,
                            this,
                            location,
                            medias,
                            transpondUrl
                        );
                        finish();
                    }
                }
            }
        }

    }

    /**
     * 发布转发
     */
    private fun transpondMoment() {
        checkValue {
            // Unlike postMoment, the text here is not trimmed and may be empty.
            with(et_post_moment_content.text.toString()) {
                val location = if (tv_location_post_moment.tag == null) {
                    mCityLocation
                } else {
                    ""
                }
                mTranspondModel?.let {
                    // Sends the forwarded moment's ids, the typed text, the chosen location and
                    // the URL picked in initData.
                    mPresenter.transpondMoment(it.momentId, it.f_id, this, location, transpondUrl)
                    finish()
                } ?: ToastUtils.showToast("数据错误")
            }
        }

    }

    override fun uploadCurrentSuccess(key: String, index: Int) {
        LogUtils.printDebug("第${index}张图片上传成功！")
    }

    override fun uploadStart() {
        showProgressDialog()
    }

    override fun uploadFailed(index: Int) {
        // A non-negative index names the image that failed, while a negative one reports a general
        // failure.
        if (index >= 0) {
            ToastUtils.showToast("第${index}张图片上传失败！")
        } else {
            ToastUtils.showToast("发布失败！")
        }
        // Clearing the flag lets the user tap publish again.
        mUploading = false;
        dismissProgressDialog()
    }

    override fun uploadProgress(content: String, index: Int, progress: Double) {
        LogUtils.printDebug("第一张图片进度 uploadProgress =  ${content + " " + index + " " + progress}")
    }

    override fun uploadAllSuccess() {
        // On success the moment list screen is opened, and this activity finishes only once that
        // navigation arrives.
        ToastUtils.showToast("发布成功！")
        dismissProgressDialog()
        // 跳转到动态列表
        ARouter.getInstance()
            .build("/moment/MomentListActivity")
            .navigation(mActivity, object : NavCallback() {
                override fun onArrival(postcard: Postcard?) {
                    finish()
                }
            })
    }

    override fun initPresenter(): PostMomentPresenter {
        return PostMomentPresenter(this)
    }

    private fun checkValue(callback: () -> Unit) {
        // The keyboard is hidden before the guard, so it is hidden even when the tap is refused.
        AppUtils.hideSoftInput(et_post_moment_content)
        if (mUploading) {
            ToastUtils.showToast("发布中,请勿重复点击!")
            return
        }
        callback()
    }

    // 转换发布type
    private fun transformMediaType(mediaType: Int): Int {
        // Maps the picker's mime type to the post type, e.g. an image becomes 2 and a video 3,
        // while any other value becomes 1.
        return when (mediaType) {
            PictureMimeType.ofImage() -> 2
            PictureMimeType.ofVideo() -> 3
            else -> 1
        }
    }

}
