package com.fenterex.lib.bean;

/**
 * An action that the game asks the platform to log.
 */
public class LSLogActionData {
}
