package camera

import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.Size

/** The torch callbacks of journeyapps' DecoratedBarcodeView. */
typealias TorchListener = DecoratedBarcodeView.TorchListener

/** A width and height in pixels (journeyapps' Size). */
typealias PreviewSize = Size
