package com.renvelix.solitaireclub;

public final class BuildConfig {
}
