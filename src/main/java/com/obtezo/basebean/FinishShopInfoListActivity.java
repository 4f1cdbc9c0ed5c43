/*
 * Declares no members, so an instance carries nothing beyond its type.
 */
package com.obtezo.basebean;

public class FinishShopInfoListActivity {
}
