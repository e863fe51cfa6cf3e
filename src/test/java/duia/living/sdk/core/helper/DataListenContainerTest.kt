/*
 * Checks that DataListenContainer calls its listeners on every value assignment, even a repeated
 * one, in the order they were first added.
 */
package duia.living.sdk.core.helper

import org.junit.Assert.assertEquals
import org.junit.Test

class DataListenContainerTest {

    @Test
    fun everyAssignmentNotifiesEachListenerOnceInOrder() {
        val container = DataListenContainer<String>()
        val seen = ArrayList<String>()
        val first: (String) -> Unit = { seen.add("first:$it") }
        container.addListener(first)
        container.addListener { seen.add("second:$it") }
        container.addListener(first)

        container.value = "a"
        container.value = "a"

        // Four entries, not six: the second addListener(first) added no second call.
        assertEquals(listOf("first:a", "second:a", "first:a", "second:a"), seen)
    }
}
