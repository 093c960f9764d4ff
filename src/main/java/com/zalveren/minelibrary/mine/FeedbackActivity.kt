/*
 * Lets the user send feedback made of trimmed text, one picked image, or both. The text watcher
 * and the image-picker result each update the shared `content` and `imgStr` fields and re-enable
 * the send button. A click on the image view opens the picker, and any other click hands both
 * fields to the presenter. The picker's result comes back through onActivityResult under the same
 * request code.
 */
package com.zalveren.minelibrary.mine

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.orhanobut.logger.Logger

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.mine.contract.FeedbackPresenter
import com.zalveren.minelibrary.mine.contract.BareMineView

import kotlinx.android.synthetic.main.layout_activity_feedback.*

/**
 * 反馈页面
 */
@Route(path = "/mine/FeedbackActivity")
class FeedbackActivity : MineBaseActivity<FeedbackPresenter>(), BareMineView, View.OnClickListener {

    override fun initTitle(): String = "反馈"

    override fun initLayoutId(): Int = R.layout.layout_activity_feedback

    override fun initData() {
    }

    override fun initView() {
    }

    // Holds the compressed path of the picked image. An empty string means no image yet, which the
    // enable check in afterTextChanged relies on.
    var imgStr = ""
    // Holds the trimmed text, kept up to date on every edit so onClick can read it without
    // touching the EditText.
    var content = ""
    override fun initListener() {
        uploadFeedBack.setOnClickListener(this)
        feedbackBtn.setOnClickListener(this)
        feedbackEd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                //设置当前字数
                content = s.toString().trim()
                // Counts the trimmed text, so typing "  hi " shows "2/50".
                numText.text = "${content.length}/50"
                // Stays enabled when the text is cleared but an image was already picked, and
                // disabled only when both are empty.
                feedbackBtn.isEnabled = ((content.isNotEmpty()) || (imgStr.isNotEmpty()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // The selected media list is parsed from the result intent before the request code is
            // checked.
            val selectList = PictureSelector.obtainMultipleResult(data)
            when (requestCode) {
                // Must match the request code passed in onClick.
                PictureConfig.CHOOSE_REQUEST ->
                    //图片选择回调
                    for (media in selectList) {
                        Logger.d(media.compressPath)
                        // Enables the button unconditionally, since a picked image alone is enough
                        // to submit.
                        feedbackBtn.isEnabled = true
                        // With several items, each one overwrites this field, so the last path
                        // wins.
                        imgStr = media.compressPath
                        Glide.with(this).load(media.compressPath).into(uploadFeedBack)

                    }
            }
        }
    }

    /**
     * 事件监听回调
     */
    override fun onClick(v: View?) {
        // A null view gives a null id and falls into the else branch, which submits.
        when (v?.id) {
            //上传图片
            R.id.uploadFeedBack -> PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .isCamera(false)
                .enableCrop(true)
                .compress(true)
                .openClickSound(false)
                .minimumCompressSize(100)
                //结果回调onActivityResult code
                .forResult(PictureConfig.CHOOSE_REQUEST)
            //点击反馈
            else -> {
                // Either argument may be an empty string when only text or only an image was
                // given.
                presenter.submitFeedBack(content, imgStr)
            }
        }
    }

    override fun initPresenter(): FeedbackPresenter = FeedbackPresenter(this)
}
