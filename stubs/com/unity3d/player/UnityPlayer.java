package com.unity3d.player;

/** Stand-in for Unity's player view (an engine, not served): an empty type; the SDK only keeps a field of it. */
public class UnityPlayer {
}
