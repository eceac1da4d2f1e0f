/*
 * Stand-in for EasyRefreshLayout's LoadModel (com.ajguan.library), which no registry serves:
 * NONE has no load-more, COMMON_MODEL loads more on a pull up at the end of the list, ADVANCE_MODEL
 * as soon as the list is scrolled to its end.
 */
package com.ajguan.library;

public enum LoadModel {
    NONE, COMMON_MODEL, ADVANCE_MODEL
}
