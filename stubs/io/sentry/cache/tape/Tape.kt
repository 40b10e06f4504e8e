// Stand-in for Sentry's file queues (io.sentry.cache.tape).
package io.sentry.cache.tape

import io.flutter.plugin.editing.a_2
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

/**
 * New files get only an 8-byte header, unlike Sentry's QueueFile.
 */
class j_2(@JvmField val file: File, private val raf: RandomAccessFile, @JvmField val max: Int, legacy: Boolean) {
    init {
        if (raf.length() == 0L) {
            raf.writeInt(MAGIC)
            raf.writeInt(0)
        } else if (raf.length() < 8 || raf.readInt() != MAGIC) {
            throw IOException("Bad queue header in $file")
        }
    }

    companion object {
        const val MAGIC = 0x54415045
        @JvmStatic fun J(file: File, legacy: Boolean) = RandomAccessFile(file, "rwd")
    }
}

class e_2(@JvmField val queue: j_2, @JvmField val converter: a_2)

class b_2
