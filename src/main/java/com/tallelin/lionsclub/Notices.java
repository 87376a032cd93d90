package com.tallelin.lionsclub;

/**
 * The main menu's chat entry: the same screen as the chat home.
 */
public class Notices extends ChatMainActivityPage {
}
