package com.zalveren.library.commonlibrary

import android.app.Application
import com.zalveren.library.commonlibrary.utils.ProcessUtils

/**
 * A module's start-up part. App creates one per module by reflection (no-argument constructor)
 * and calls init with the Application.
 */
abstract class AppProxy {

    /** The Application, for module code. */
    protected val app: Application
        @JvmName("moduleApp") get() = getApp()

    fun init(application: Application) {
        Companion.application = application
        // A module's own sub-process (as initSubProcessModuleEnable tells) gets the sub-process
        // start-up; every other process gets the module's main start-up.
        val processName = ProcessUtils.getProcessName(application) ?: application.packageName
        if (initSubProcessModuleEnable(application, processName)) {
            initSubProcessModule(application)
        } else {
            initModuleApp(application)
        }
    }

    protected abstract fun initModuleApp(application: Application)

    /** Runs in a sub-process when initSubProcessModuleEnable says so. */
    protected open fun initSubProcessModule(application: Application) {}

    protected open fun initSubProcessModuleEnable(application: Application, processName: String): Boolean = false

    companion object {
        private lateinit var application: Application

        @JvmStatic
        fun getApp(): Application = application
    }
}
