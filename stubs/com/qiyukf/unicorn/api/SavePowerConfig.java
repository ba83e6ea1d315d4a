// Stand-in for the Qiyu chat's power-saving options (none used).
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
}
