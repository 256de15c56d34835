package br.com.quarenex.workout.ui

import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * Any volume at or below zero counts as muted: 0f gives true, 0.1f gives false.
 */
fun SimpleExoPlayer.isMuted(): Boolean = volume <= 0f
