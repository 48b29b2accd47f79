package com.zaldenia.sdk.model.listener;

/**
 * Login screens ask LoginActivity to switch fragments with these string codes.
 */
public interface IFragmentListener {
    void openFragment(String type, String email);

    void closeFragment(String type);
}
