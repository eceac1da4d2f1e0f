/*
 * A payload-free marker event, so posting it is the whole signal.
 */
package com.valvario.tradenet.v3.event

class FeedRefreshEvent
