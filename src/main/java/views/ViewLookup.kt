package views

import android.view.View
import androidx.viewbinding.ViewBindings

/** Child-view lookup taking (id, root): [ViewBindings.findChildViewById] with its arguments in this order. */
object ViewLookup {
    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? = ViewBindings.findChildViewById(root, id)
}
