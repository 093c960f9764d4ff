/*
 * Package-private plain holder pairing an int index with a name.
 */
package com.brirovio.sina.libcommon.utils;

class IndexedName {
    int index;
    String name;
}
