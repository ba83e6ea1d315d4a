/*
 * Reply of an ID card bind; adds no fields to BaseResult.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

public class BindIdCardResultEntity extends BaseResult {
}
