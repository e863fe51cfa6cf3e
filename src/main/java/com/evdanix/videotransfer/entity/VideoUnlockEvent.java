package com.evdanix.videotransfer.entity;

/** Asks the video page to unlock its screen orientation. */
public class VideoUnlockEvent {
}
