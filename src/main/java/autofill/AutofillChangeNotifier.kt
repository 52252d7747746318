package autofill

import com.obtetro.zalnqw.db.autofill.AutofillEntryManager
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Called when stored entries that autofill offers have changed.
 */
object AutofillChangeNotifier {
    val listeners: MutableSet<(AutofillEntryManager.Action) -> Unit> = CopyOnWriteArraySet()
}
