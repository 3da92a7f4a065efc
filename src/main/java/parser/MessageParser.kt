package parser

import com.google.gson.Gson

/** The Gson that reads and writes socket frames. */
class MessageParser {
    val gson = Gson()
}
