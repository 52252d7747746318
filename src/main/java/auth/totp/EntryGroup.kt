/*
 * Holds one named group of entry wrappers, with the expended flag defaulting to true.
 */
package auth.totp

data class EntryGroup(
    val groupName: String,
    val entries: List<EntryWrapper?>?,
    val expended: Boolean = true
) {
    override fun toString(): String {
        return "EntryGroup(" +
                "groupName=$groupName, " +
                "entries=$entries, " +
                "expended=$expended)"
    }
}
