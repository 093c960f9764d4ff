/*
 * Shows a swipeable full-screen gallery of LocalMedia items reached through an ARouter route,
 * opening on the routed position and titling the toolbar "current/total". Each pager page picks a
 * cut, compressed or original path. It loads that path with Glide into a PhotoView for
 * uncompressed GIFs or into a SubsamplingScaleImageView for everything else, and closes the
 * activity on tap. A long press asks for storage permission, then a confirmation dialog, then
 * saves the image. Remote paths download on a LoadDataThread that reports back through the
 * handler, and local paths are copied on the calling thread. The shared progress dialog is opened
 * before remote loads and before saves, and the matching callbacks close it.
 */
package com.zalveren.ui_moment.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.dialog.CustomDialog
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.photoview.PhotoView
import com.luck.picture.lib.photoview.OnViewTapListener
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.luck.picture.lib.tools.PictureFileUtils
import com.luck.picture.lib.tools.ScreenUtils
import com.luck.picture.lib.tools.ToastManage
import com.luck.picture.lib.widget.longimage.ImageSource
import com.mirkowu.basetoolbar.BaseToolbar
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.BasePresenterView
import com.zalveren.library.commonlibrary.base.view.ToolbarActivity
import com.zalveren.library.commonlibrary.utils.PermissionUtils
import com.zalveren.ui_moment.R
import kotlinx.android.synthetic.main.layout_image_browse.*
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

@Route(path = "/moment/ImageBrowseActivity")
class ImageBrowseActivity :ToolbarActivity<BasePresenter>(), BasePresenterView {
    /**
     * Index of the image to open first; it stays -1 unless injection supplies the "position"
     * extra.
     */
    @JvmField
    @Autowired(name = "position")
    var position:Int = -1
    /**
     * Items the pager pages through; its size is both the page count and the total shown in the
     * title.
     */
    @JvmField
    @Autowired(name = "imageList")
    var imageList:ArrayList<LocalMedia> = ArrayList()
    /**
     * Directory argument handed to PictureFileUtils.createDir for every saved file.
     */
    var directory_path = ""
    /**
     * Created with the activity on the main thread, so handleMessage runs there; LoadDataThread
     * sends it message 200 after a finished download, so the toast and the dialog dismissal happen
     * on the UI thread.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 200) {
                val path = msg.obj as String
                ToastManage.s(
                    baseContext,
                    getString(R.string.picture_save_success) + "\n" + path
                )
                dismissProgressDialog()
            }
        }
    }
    override fun initLayoutId()= R.layout.layout_image_browse
    /**
     * No presenter is used by this screen.
     */
    override fun initPresenter()=null
    override fun setToolbar(builder: BaseToolbar.Builder): BaseToolbar.Builder? {
       return builder
    }

    override fun initListener() {
        preViewPager.adapter = SimpleFragmentAdapter()
        // the pager opens on the tapped image, the one the title counts
        preViewPager.currentItem = position
    }
    override fun initData() {
        preViewPager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The title is one-based: selecting page index 2 of 5 images shows "3/5".
                toolbar.titleTextView.text="${position+1}/${imageList.size}"
            }

        })

    }
    override fun initView() {
        // Sets the initial title from the routed position before any page change fires; for
        // example, position 0 with 4 images gives "1/4".
        toolbar.titleTextView.text="${position+1}/${imageList.size}"
        toolbar.titleTextView.setTextColor(Color.BLACK)
    }

    companion object{
        /**
         * Navigates by route with extras keyed "position" and "imageList", then applies the a5
         * enter animation on the calling activity, after navigation so it affects the transition
         * just started.
         */
        fun start(activity: Activity,
                       position:Int,
                       image:ArrayList<LocalMedia>){
            ARouter.getInstance().build("/moment/ImageBrowseActivity")
                .withInt("position",position)
                .withParcelableArrayList("imageList",image)
                .navigation()
            activity.overridePendingTransition(R.anim.a5, 0)

        }
    }
    /**
     * Plays the a3 exit animation after finishing, the same one the tap-to-close handlers in the
     * pager use.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(0, R.anim.a3)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that position and imageList already hold the
        // routed values while the base class creates the screen.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)

    }
    /**
     * Holds the latest download thread started from the save dialog; onDestroy clears it.
     */
    private var loadDataThread: LoadDataThread?=null
    override fun onDestroy() {
        super.onDestroy()
        val thread = loadDataThread
        if (thread != null) {
            handler.removeCallbacks(thread)
            loadDataThread = null
        }
    }
    /**
     * Runs showLoadingImage off the main thread; exceptions other than IOException, which
     * showLoadingImage does not catch itself, are printed here.
     */
    inner class LoadDataThread(private val path: String) : Thread() {
        override fun run() {
            try {
                showLoadingImage(path)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
    /**
     * Downloads urlPath into a new file named after the current time in milliseconds plus ".png",
     * created through PictureFileUtils.createDir in directory_path. It has to run off the main
     * thread because the network reads block. Success is reported through handler with what 200,
     * and IOException failures through runOnUiThread.
     */
    fun showLoadingImage(urlPath: String) {
        var bis: BufferedInputStream? = null
        var bos: BufferedOutputStream? = null
        try {
            val url = URL(urlPath)
            val conn = url.openConnection()
            val png = System.currentTimeMillis().toString() + ".png"
            val phoneFile = PictureFileUtils.createDir(this, png, directory_path)
            // Copies in 8192-byte chunks; read returns -1 at end of stream, which ends the loop.
            val buffer = ByteArray(8192)
            var len: Int
            var num = 0
            val start = System.currentTimeMillis()
            bis = BufferedInputStream(conn.getInputStream())
            bos = BufferedOutputStream(FileOutputStream(phoneFile))
            len = bis.read(buffer)
            while (len > -1) {
                bos.write(buffer, 0, len)
                num += len
                val kb = num / maxOf(1L, System.currentTimeMillis() - start)
                len = bis.read(buffer)
            }
            bos.flush()
            bos.close()
            // Posting to handler moves the success toast onto the main thread; message.obj carries
            // the created file.
            val message = handler.obtainMessage()
            message.what = 200
            message.obj = phoneFile
            handler.sendMessage(message)
        } catch (e: IOException) {
            // Toasts have to run on the UI thread, and the progress dialog opened by the save
            // button is closed here on failure.
            runOnUiThread {
                ToastManage.s(baseContext, getString(R.string.picture_save_error) + "\n" + e.message)
                dismissProgressDialog()
            }
            e.printStackTrace()
        } finally {
            // Closing again in finally covers paths where an exception left the streams open;
            // errors from close are ignored.
            try { bis?.close() } catch (e: IOException) { }
            try { bos?.close() } catch (e: IOException) { }
        }

    }
    /**
     * Builds each page on demand from imageList; the inflated view itself is the page key, which
     * is why isViewFromObject compares the two directly and destroyItem removes the object as a
     * View.
     */
    inner class SimpleFragmentAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return imageList.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val contentView = layoutInflater.inflate(
                R.layout.picture_image_preview, container, false)
            val imageView = contentView.findViewById<PhotoView>(R.id.preview_image)
            val longImageView = contentView.findViewById<SubsamplingScaleImageView>(R.id.longImg)
            val media = imageList[position]
            val path:String
            val pathOriginal = media.pictureType
            // Whenever isCompressed is true, compressPath is used, because the second condition reduces to
            // isCompressed.
            path = if (media.isCut && !media.isCompressed) {
                media.cutPath
            } else if (media.isCompressed || media.isCut && media.isCompressed) {
                media.compressPath
            } else {
                media.path
            }
            // 压缩过的gif就不是gif了
            if (PictureMimeType.isHttp(path)) {
                showProgressDialog()
            }
            // GIF display requires pictureType to say GIF and the item to be uncompressed; exactly
            // one of the two views is visible on each page.
            val showGif = PictureMimeType.isGif(pathOriginal) && !media.isCompressed
            imageView.visibility = if (showGif) View.VISIBLE else View.GONE
            longImageView.visibility = if (showGif) View.GONE else View.VISIBLE
            if (showGif) {
                // GIFs are decoded at most 480 by 800 pixels, with high priority and no disk
                // cache.
                val options = RequestOptions()
                    .override(480, 800)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                Glide.with(this@ImageBrowseActivity)
                    .asGif()
                    .apply(options)
                    .load(path)
                    .listener(object : RequestListener<GifDrawable> {
                        override fun onResourceReady(
                            resource: GifDrawable,
                            model: Any,
                            target: Target<GifDrawable>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            dismissProgressDialog()
                            // Returning false lets Glide still put the drawable into imageView.
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any,
                            target: Target<GifDrawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            dismissProgressDialog()
                            // Returning false lets Glide carry on with its normal failure handling
                            // on the target.
                            return false
                        }
                    })
                    .into(imageView)
            } else {
                val options = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

                // Bitmaps are cached on disk and delivered to a custom target instead of a view,
                // so the long-image view can be set up once the decoded size is known.
                Glide.with(this@ImageBrowseActivity)
                    .asBitmap()
                    .load(path)
                    .apply(options)
                    .into(object : SimpleTarget<Bitmap>(480, 800) {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            dismissProgressDialog()
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            dismissProgressDialog()
                            // Compares the decoded bitmap height with the pager's measured height.
                            // For example, in a 1700-pixel pager a 2400-pixel-tall bitmap gets
                            // scale type 2 and a 900-pixel one gets scale type 1.
                            val imageViewMeasuredHeight = preViewPager.getMeasuredHeight()
                            val bitmapHeight = resource.height
                            if (bitmapHeight > imageViewMeasuredHeight) {
                                // 超过屏幕当作长图处理
                                displayLongPic(resource, longImageView, 2)
                            } else {
                                // 小于屏幕当作普通图处理
                                displayLongPic(resource, longImageView, 1)
                            }
                        }
                    })
            }
            //点击关闭
            imageView.setOnViewTapListener(object : OnViewTapListener {
                override fun onViewTap(view: View, x: Float, y: Float) {
                    finish()
                    overridePendingTransition(0, R.anim.a3)
                }
            })
            // The long-image view closes the screen the same way on a plain click, with the a3
            // exit animation.
            longImageView.setOnClickListener { view ->
                finish()
                overridePendingTransition(0, R.anim.a3)
            }
            // A long press on either view starts the save flow for the same resolved path;
            // returning true consumes the event.
            longImageView.setOnLongClickListener {
                saveImage(path);
                true
            }
            imageView.setOnLongClickListener {
                saveImage(path);

                true
            }
            // Index 0 inserts the page at the front of the container; the returned view is the key
            // that isViewFromObject later receives.
            container.addView(contentView, 0)
            return contentView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
    /**
     * Asks for the storage permissions with a rationale. The confirmation dialog appears only when
     * they are granted; otherwise a toast reports the refusal.
     */
    private fun saveImage(path:String){
        PermissionUtils.requestPermissionsWithRationale(activity,
            PermissionUtils.CAMERA_STORAGE_PERMISSIONS,
            "保存照片需要存储权限",
            object :
                PermissionUtils.PermissionCallback {
                override fun onGranted() {
                    showDownLoadDialog(path)
                }

                override fun onFailed() {
                    ToastManage.s(
                        baseContext,
                        getString(R.string.picture_jurisdiction)
                    )
                }
            })
    }
    /**
     * Enables pinch, quick-scale and pan between 1x and 5x with a 100 ms double-tap zoom. It then
     * shows the bitmap with an initial state of scale 0, centre (0,0) and orientation 0.
     */
    private fun displayLongPic(bmp: Bitmap, longImg: SubsamplingScaleImageView, scaleType: Int) {
        longImg.setQuickScaleEnabled(true)
        longImg.setZoomEnabled(true)
        longImg.setPanEnabled(true)
        longImg.setMinScale(1f)
        longImg.setMaxScale(5.0f)
        longImg.setDoubleTapZoomDuration(100)
        longImg.setMinimumScaleType(scaleType)
        longImg.setDoubleTapZoomDpi(2)
        // 将long绑定到ImageView中。
        longImg.setImage(
            // 绑定图片
            ImageSource.bitmap(bmp),
            // 如果想显示的区域只是图片的一部分，可以再初始化的时候添加这个参数。
            ImageViewState(0f, PointF(0f, 0f), 0)
        )
    }
    /**
     * Sizes the confirmation dialog to three quarters of the screen width and a quarter of its
     * height, for example 810 by 480 on a 1080 by 1920 screen.
     */
    private fun showDownLoadDialog(path: String) {
        val dialog = CustomDialog(
            this,
            ScreenUtils.getScreenWidth(this) * 3 / 4,
            ScreenUtils.getScreenHeight(this) / 4,
            R.layout.picture_wind_base_dialog_xml,
            R.style.Theme_dialog
        )
        val btnCancel = dialog.findViewById<Button>(R.id.btn_cancel)
        val btnCommit = dialog.findViewById<Button>(R.id.btn_commit)
        val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)
        val tvContent = dialog.findViewById<TextView>(R.id.tv_content)
        tvTitle.text = getString(R.string.picture_prompt)
        tvContent.text = getString(R.string.picture_prompt_content)
        // Cancel only dismisses the dialog, through DismissClickListener.
        btnCancel.setOnClickListener(DismissClickListener(dialog))
        btnCommit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The progress dialog opened here is closed by handler, by the failure branch of
                // showLoadingImage, or by the local copy branch below.
                showProgressDialog()
                if (PictureMimeType.isHttp(path)) {
                    // Remote files download on a new LoadDataThread, which replaces the stored
                    // reference.
                    loadDataThread = LoadDataThread(path)
                    loadDataThread?.start()
                } else {
                    try {
                        // Local files are copied synchronously on the main thread into a new
                        // timestamp-named .png created under directory_path.
                        val diskCacheDir = PictureFileUtils.createDir(this@ImageBrowseActivity, System.currentTimeMillis().toString() + ".png",directory_path)
                        PictureFileUtils.copyFile(path, diskCacheDir)
                        ToastManage.s(baseContext, getString(R.string.picture_save_success) + "\n" + diskCacheDir)
                        dismissProgressDialog()
                    } catch (e: IOException) {
                        ToastManage.s(baseContext, getString(R.string.picture_save_error) + "\n" + e.message)
                        dismissProgressDialog()
                        e.printStackTrace()
                    }

                }
                // The confirmation dialog closes as soon as the save starts, without waiting for a
                // download to finish.
                dialog.dismiss()
            }
        })
        dialog.show()
    }


}
