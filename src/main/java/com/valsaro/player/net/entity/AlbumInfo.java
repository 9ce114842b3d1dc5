package com.valsaro.player.net.entity;

/** An album that the player server knows; its callers only need to know that it exists. */
public class AlbumInfo {
}
