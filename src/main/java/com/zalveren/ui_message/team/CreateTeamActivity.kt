/*
 * Lets the user enter a group's name, avatar, region and introduction, then either creates a new
 * team or edits an existing one. Which mode runs depends on whether the router injected a teamId.
 * initData starts a location request and, when editing, pre-fills the shared TeamInfo from the
 * team provider and its server-side JSON. Click listeners and onActivityResult update that same
 * TeamInfo from the text fields, the image picker and the city chooser. On submit,
 * TeamInfo.isValid decides whether the presenter's updateTeam or createTeam is called, and the
 * presenter reports back through managementTeamSuccess.
 */
package com.zalveren.ui_message.team

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.location.BDLocation
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.netease.nim.uikit.api.NimUIKit
import com.zalveren.library.commonlibrary.base.view.MvpBaseActivity
import com.zalveren.library.commonlibrary.bean.TeamCustomValue
import com.zalveren.library.commonlibrary.bean.event.TeamChangeEvent
import com.zalveren.library.commonlibrary.service.BaseLocationListener
import com.zalveren.library.commonlibrary.service.LocationService
import com.zalveren.library.commonlibrary.utils.PermissionUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils.json.JsonUtils
import com.zalveren.library.commonlibrary.utils_kotlin.WebPageRouter
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadResource
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getTargetPath
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setOnClickListenerSafe
import com.zalveren.library.commonlibrary.widget.WuTaPageHeader
import com.zalveren.ui_message.R
import com.zalveren.ui_message.team.presenter.CreateTeamConstant
import com.zalveren.ui_message.team.presenter.CreateTeamPresenter
import org.greenrobot.eventbus.EventBus
import kotlin.jvm.JvmField

/**
 * The route path is what other screens build against; the optional teamId extra switches this
 * screen into edit mode.
 */
@Route(path = "/message/CreateTeamActivity")
class CreateTeamActivity : MvpBaseActivity<CreateTeamPresenter>(), CreateTeamConstant.PresenterView {

    /**
     * 群头像
     */
    var mlocalMedia: LocalMedia? = null

    /**
     * Request code sent with the city-chooser navigation and matched again in onActivityResult to
     * read the chosen province and city.
     */
    val CHOOSE_CITY_CODE = 1001

    /**
     * Single mutable holder written by the location callbacks, the edit-mode prefill, the activity
     * results and the submit click, and read by isValid.
     */
    private val teamInfo = TeamInfo()

    /**
     * Kept as a plain field so the router's inject call in initView can assign it; null means
     * create mode.
     */
    @JvmField
    @Autowired
    var teamId: String? = null

    private fun requestLocation() {
        // Both callbacks overwrite both coordinates, so the most recent fix wins. Until either
        // fires, they stay 0.0, which isValid rejects.
        LocationService.startLocation(this, object : BaseLocationListener() {
            override fun handleLocation(defLocation: BDLocation) {
                teamInfo.longitude = defLocation.longitude
                teamInfo.latitude = defLocation.latitude
            }

            override fun onReceiveLocation(location: BDLocation) {
                teamInfo.longitude = location.longitude
                teamInfo.latitude = location.latitude
            }
        })
    }

    override fun initLayoutId(): Int = R.layout.message_activity_create_group

    override fun initPresenter(): CreateTeamPresenter = CreateTeamPresenter(this)

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_group_avatar).setOnClickListener {
            selectImage()
        }

        // Opens the chooser for a result. The province and city it returns are handled under
        // CHOOSE_CITY_CODE.
        findViewById<TextView>(R.id.et_location_label).setOnClickListener {
            //选择城市
            ARouter.getInstance()
                    .build("/mine/MultiLevelActivity")
                    .withString("type", "chooseCity")
                    .navigation(mActivity, CHOOSE_CITY_CODE)
        }

        findViewById<TextView>(R.id.tv_team_rules).setOnClickListener {
            WebPageRouter.teamRules().navigation()
        }

        //创建或修改群组
        findViewById<TextView>(R.id.btn_create_group).setOnClickListenerSafe(1200L) {

            // The name is trimmed but the introduction is not, so an introduction of only spaces
            // is caught by isNotBlank below.
            val groupName = findViewById<AppCompatEditText>(R.id.et_group_name).text.toString().trim()
            val groupIntroduce = findViewById<AppCompatEditText>(R.id.et_group_introduce).text.toString()

            // Blank input does not overwrite teamInfo. In edit mode, a cleared field leaves the
            // prefilled value in place for validation.
            if (groupName.isNotBlank()) teamInfo.teamName = groupName

            if (groupIntroduce.isNotBlank()) teamInfo.teamIntroduce = groupIntroduce

            // Copying the picked image into teamInfo lets isValid accept it when no icon URL
            // exists.
            if (mlocalMedia != null) {
                teamInfo.localMedia = mlocalMedia
            }

            // isValid shows its own toast for the first failed check, so nothing else is shown
            // here.
            if (teamInfo.isValid()) {
                // Edit mode passes the raw field text, the newly picked media (possibly null) and
                // the existing icon URL.
                if (teamId != null) {
                    mPresenter.updateTeam(teamId!!, groupName, teamInfo.province, teamInfo.city, groupIntroduce, mlocalMedia, teamInfo.icon)
                } else {
                    // createTeam needs a non-null LocalMedia, so a team is created only when an
                    // image was picked on this screen.
                    mlocalMedia?.let {
                        mPresenter.createTeam(teamInfo.teamName,
                                teamInfo.province,
                                teamInfo.city,
                                teamInfo.teamIntroduce,
                                it,
                                teamInfo.longitude,
                                teamInfo.latitude)
                    }
                }
            }
        }
    }

    override fun initData() {
        // Location starts before any prefill, so coordinates can arrive while the user is still
        // filling in the form.
        requestLocation()
        if (teamId != null) {
            //此时是修改群组
            NimUIKit.getTeamProvider().getTeamById(teamId)?.let {
                teamInfo.teamName = it.name ?: ""
                teamInfo.icon = it.icon ?: ""
                teamInfo.teamIntroduce = it.introduce ?: ""
                // Province and city live in the team's server extension JSON. If parsing returns
                // null, the region stays empty and must be chosen again.
                it.extServer?.let { extInfo ->
                    val teamExtInfo = JsonUtils.fromJson(extInfo, TeamCustomValue::class.java)
                    if (teamExtInfo != null) {
                        teamInfo.province = teamExtInfo.province
                        teamInfo.city = teamExtInfo.city
                    }
                }
            }
            // Replaces the header title and the button label with the edit-mode wording.
            findViewById<WuTaPageHeader>(R.id.mWuTaPageHeader).setPageTitle("修改群资料")
            findViewById<TextView>(R.id.btn_create_group).text = "确认修改"
        }
        // An existing icon URL is shown cropped to a circle. Otherwise the default team drawable
        // is shown, which is also used as placeholder and error image.
        if (!teamInfo.icon.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.iv_group_avatar).loadWithCircle(teamInfo.icon) {
                it.placeholder(R.drawable.message_team_default_icon)
                it.error(R.drawable.message_team_default_icon)
            }
        } else {
            findViewById<ImageView>(R.id.iv_group_avatar).loadResource(R.drawable.message_team_default_icon) {
                it.placeholder(R.drawable.message_team_default_icon)
                it.error(R.drawable.message_team_default_icon)
            }
        }

        if (teamInfo.teamName.isNotEmpty()) {
            findViewById<AppCompatEditText>(R.id.et_group_name).setText(teamInfo.teamName)
        }

        if (teamInfo.province.isNotEmpty()) {
            // Province and city are joined with no separator; for example, province "P" and city
            // "C" display as "PC".
            findViewById<TextView>(R.id.et_location_label).text = "${teamInfo.province}${teamInfo.city}"
        }

        if (teamInfo.teamIntroduce.isNotEmpty()) {
            findViewById<AppCompatEditText>(R.id.et_group_introduce).setText(teamInfo.teamIntroduce)
        }
    }

    override fun initView() {
        findViewById<WuTaPageHeader>(R.id.mWuTaPageHeader).setPageTitle("创建群组")
        // Injection fills teamId, which initData and the submit click depend on.
        ARouter.getInstance().inject(this)
    }

    override fun managementTeamSuccess(teamId: String, isCreate: Boolean) {
        // Notifies EventBus subscribers that a team changed, in both create and edit mode.
        EventBus.getDefault().post(TeamChangeEvent())
        // Only a newly created team opens its chat screen; an edit simply closes this screen.
        if (isCreate) {
            ARouter.getInstance()
                    .build("/message/TeamChatActivity")
                    .withString("account", teamId)
                    .navigation(this)
        }

        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    data?.let {
                        // The picker is limited to one image, so only the first result is used.
                        val media = PictureSelector.obtainMultipleResult(it).firstOrNull()
                        if (media != null) {
                            mlocalMedia = media
                            findViewById<ImageView>(R.id.iv_group_avatar).loadWithCircle(media.getTargetPath())
                        } else
                            ToastUtils.show("图片获取失败")
                    }
                }

                CHOOSE_CITY_CODE -> {
                    data?.let {
                        // A missing extra keeps the previous value, and the label is refreshed
                        // either way.
                        it.getStringExtra("province")?.let { province -> teamInfo.province = province }
                        it.getStringExtra("city")?.let { city -> teamInfo.city = city }
                    }
                    findViewById<TextView>(R.id.et_location_label).text = "${teamInfo.province}${teamInfo.city}"
                }
            }
        }
    }

    /**
     * 选择图片
     */
    private fun selectImage() {
        // The picker is opened only after the camera and storage permissions are granted; a
        // refusal just shows a toast.
        PermissionUtils.requestPermissionsWithRationale(mActivity, PermissionUtils.CAMERA_STORAGE_PERMISSIONS, "发送照片需要照片的读写权限", object : PermissionUtils.PermissionCallback {
            override fun onGranted() {
                // Configured for exactly one compressed image. The result comes back under
                // PictureConfig.CHOOSE_REQUEST.
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(1)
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
                        .previewEggs(true)
                        .minimumCompressSize(200)
                        .synOrAsy(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }

            override fun onFailed() {
                ToastUtils.show("权限请求失败")
            }
        })
    }

    /**
     * 群组相关成员数据
     */
    class TeamInfo(
            var teamName: String = "",
            var icon: String? = null,
            var localMedia: LocalMedia? = null,
            var province: String = "",
            var city: String = "",
            var teamIntroduce: String = "",
            var longitude: Double = 0.0,
            var latitude: Double = 0.0
    ) {

        /**
         * Checks run in a fixed order and stop at the first failure, showing one toast. For
         * example, name "G", a picked image, province "P" and city "" fails at the region check.
         */
        fun isValid(): Boolean {
            if (teamName.isBlank()) {
                ToastUtils.show("群名不可以为空！")
                return false
            }

            if (icon.isNullOrEmpty() && localMedia == null) {
                ToastUtils.show("请上传群头像！")
                return false
            }

            if (province.isBlank() || city.isBlank()) {
                ToastUtils.show("请选择地区！")
                return false
            }

            if (teamIntroduce.isBlank()) {
                ToastUtils.show("请填写群介绍！")
                return false
            }

            // A coordinate exactly equal to 0.0 is treated as no location fix, because that is the
            // default before any callback arrives.
            if (longitude == 0.0 || latitude == 0.0) {
                ToastUtils.show("定位失败,请重试")
                return false
            }

            return true
        }
    }
}
