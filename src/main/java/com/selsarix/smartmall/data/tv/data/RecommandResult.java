package com.selsarix.smartmall.data.tv.data;

import com.selsarix.smartmall.data.mobile.data.BaseResult;

import java.util.List;

/**
 * The TV mall's recommended products.
 */
public class RecommandResult extends BaseResult<List<DetailResult.Product>> {
}
