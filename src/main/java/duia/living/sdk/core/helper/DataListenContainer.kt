package duia.living.sdk.core.helper

class DataListenContainer<T> {
    private val blocks = ArrayList<(t: T?) -> Unit>()
    private val added = ArrayList<(t: T) -> Unit>()

    var value: T? = null
        set(value) {
            field = value
            // Every assignment notifies all listeners in the order added, even when the value is
            // unchanged.
            blocks.forEach { it(value) }
        }

    fun addListener(block: (t: T) -> Unit) {
        if (!added.contains(block)) {
            added.add(block)
            // Each listener is stored wrapped, so it accepts the nullable value.
            @Suppress("UNCHECKED_CAST")
            blocks.add { block(it as T) }
        }
    }

}
