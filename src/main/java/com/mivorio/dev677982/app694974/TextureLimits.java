package com.mivorio.dev677982.app694974;

// The largest bitmap a hardware canvas can draw, as MaxTextureSizeLinearLayout read it.
public class TextureLimits
{
    static int maxWidth;
    static int maxHeight;
}
