/*
 * Four states, each carrying a mutable integer that starts at zero and is read back through
 * status.
 */
package com.example.transferdatamodel.models

enum class STATUS {
    Send,
    SendingData,
    ReceivingData,
    History;

    private var intValue = 0

    /**
     * An ordinary method, not a constructor: it overwrites the value on the single enum constant,
     * so every user of that constant sees it.
     */
    fun STATUS(intValue: Int) {
        this.intValue = intValue
    }

    val status: Int
        get() = intValue

    /**
     * Maps 0 to 3 in declaration order; any other number, such as 7 or -1, falls back to Send.
     */
    fun getStatusEnum(intValue: Int): STATUS {
        return when (intValue) {
            0 -> Send
            1 -> SendingData
            2 -> ReceivingData
            3 -> History
            else -> Send
        }
    }
}
