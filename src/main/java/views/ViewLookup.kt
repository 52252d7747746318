package views

/** The child-view lookup taking (id, root), under the name QRCodeGuideActivity uses. */
typealias ViewLookup = util.ViewFinder
