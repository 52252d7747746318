package com.obtetro.zalnqw.main

import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/** The whole app as a lifecycle owner (the process), and an app-wide toast. */
object App {
    val instance: LifecycleOwner get() = ProcessLifecycleOwner.get()

    fun toast(message: String) = Toast.makeText(MyApp.instance, message, Toast.LENGTH_SHORT).show()
}
