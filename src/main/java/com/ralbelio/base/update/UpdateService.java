package com.ralbelio.base.update;

/**
 * The update service an activity may hold while an update downloads.
 */
public class UpdateService {
}
