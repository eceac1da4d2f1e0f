/*
 * Finds the main screen's BottomBar, an app view class, by id on each read.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import com.dovecard.app.R
import com.valvario.tradenet.v3.widget.BottomBar

val Activity.mainBottomBar: BottomBar get() = findViewById(R.id.mainBottomBar)
