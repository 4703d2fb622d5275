package com.mivorio.dev677982.app694974;

// Events of the audio service.
public class PlaybackEvents
{
    public enum PlayerState
    {
        Playing,
        Paused
    }
}
