/*
 * A click listener that finishes the given LanguageActivity; kind 0 and every other kind do the
 * same.
 */
package com.obtetro.zalnqw.settings

import android.view.View

class FinishOnClickListener(val activity: LanguageActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(kind){
            0->{
                activity.finish()
            }
            else->{
                activity.finish()
            }
        }
    }


}
