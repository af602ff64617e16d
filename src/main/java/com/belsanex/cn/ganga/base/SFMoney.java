/*
 * Keeps an amount as a BigDecimal count of fen; multiply returns a new SFMoney, and valueOfRMBYuan
 * divides by 100, so 1234 fen gives 12.34 yuan.
 */
package com.belsanex.cn.ganga.base;

import java.math.BigDecimal;

/** An amount of RMB, kept in fen. */
public final class SFMoney {
	private static final BigDecimal FEN_PER_YUAN = new BigDecimal(100);
	private final BigDecimal fen;

	private SFMoney(BigDecimal fen) {
		this.fen = fen;
	}

	public static SFMoney createFromRMBFen(BigDecimal fen) {
		return new SFMoney(fen);
	}

	public SFMoney multiply(BigDecimal factor) {
		return new SFMoney(fen.multiply(factor));
	}

	public BigDecimal valueOfRMBFen() {
		return fen;
	}

	public BigDecimal valueOfRMBYuan() {
		return fen.divide(FEN_PER_YUAN);
	}
}
