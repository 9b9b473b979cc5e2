/*
 * Lays out family members on a grid of rows and paired columns for display: each pair holds a
 * couple, with sex 0 in the even cell and sex 1 in the odd cell, and a person's row is their
 * relation value plus 10. listManager2 places one person at a time, anchoring on a spouse, a
 * divorced partner, a parent or a child already on the grid. It then hands off to an insert helper
 * that may shift columns right with openPair to make room. The moveLeft methods and removeBlankCol
 * compact the grid leftward, and Loc reports the smallest occupied row and column. Every method
 * reads and mutates the one shared array in place.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

public class PersonList {

	/**
	 * Indexed [row][column]; null marks an empty cell. Most scanning and moving loops stop before
	 * the last row.
	 */
	PersonBean[][] listDisplayPerson;

	public PersonList() {
		// 172 columns give 86 pairs. With the base row at relation + 10, relation must lie between
		// -9 and 21 so that the parent and child lookups one row above and below stay inside the
		// array.
		listDisplayPerson = new PersonBean[33][172];
	}

	protected PersonBean[][] getListDisplayPerson() {
		// Returns the array itself, so changes a caller makes land in this grid.
		return listDisplayPerson;
	}

	protected void initList() {
		int rowMax = listDisplayPerson.length;
		// Row 0's length serves every row because the constructor builds a rectangular grid.
		int colMax = listDisplayPerson[0].length;
		for (int row = 0; row < rowMax; row++) {
			for (int col = 0; col < colMax; col++) {
				listDisplayPerson[row][col] = null;
			}
		}
	}

	/**
	 * Moves a person sitting alone in the odd cell of a pair into the even cell, for rows 0 to 31.
	 * Example: column 4 empty and column 5 occupied in row 11 ends with that person in 4 and
	 * column 5 empty.
	 */
	protected void moveLeftNoSpouse() {
		int rowMax = listDisplayPerson.length;
		int colMax = listDisplayPerson[0].length;

		for (int col = 0; col < colMax - 1; col += 2) {
		for (int row = 0; row < rowMax - 1; row++) {
			if (listDisplayPerson[row][col] == null && listDisplayPerson[row][col + 1] != null) {
				listDisplayPerson[row][col] = listDisplayPerson[row][col + 1];
				listDisplayPerson[row][col + 1] = null;
			}
		}
		}
	}
	/**
	 * Same move as moveLeftNoSpouse, but it stops one pair earlier, leaving columns 170 and 171
	 * untouched; flg records whether column col is still empty in every scanned row after the
	 * move.
	 */
	protected void moveLeftNoSpouse_OLD() {
		int rowMax = listDisplayPerson.length;
		int colMax = listDisplayPerson[0].length;

		for (int col = 0; col < colMax - 1 - 1; col += 2) {
			boolean flg = true;
			for (int row = 0; row < rowMax - 1; row++) {
				if (listDisplayPerson[row][col] == null && listDisplayPerson[row][col + 1] != null) {
					listDisplayPerson[row][col] = listDisplayPerson[row][col + 1];
					listDisplayPerson[row][col + 1] = null;
				}
				if (listDisplayPerson[row][col] != null) {
					flg = false;
				}
			}
			if (flg) {
				for (int row = 0; row < rowMax - 1; row++) {
					listDisplayPerson[row][col] = listDisplayPerson[row][col + 1];
					listDisplayPerson[row][col + 1] = null;
				}
			}
		}
	}

	/**
	 * Closes gaps between siblings in one row. When the person at col has an empty cell to the
	 * right, the first occupied cell further right (col2) is tested for a shared nonzero father or
	 * mother id, either at col2 or at col2 + 1. On a match, the columns from colFrom up to colTo
	 * slide left to start at col + 1, for every row from this one down, so descendants move with
	 * the sibling.
	 */
	protected void moveLeftBros() {
		int rowMax = listDisplayPerson.length;
		int colMax = listDisplayPerson[0].length;

		for (int col = 0; col < colMax - 1 - 1; col ++) {
			int colFrom = 0;
			int colTo = colMax - 1;
			for (int row = 0; row < rowMax - 1; row++) {
				int checkRow = -1;
				if (listDisplayPerson[row][col] != null && listDisplayPerson[row][col + 1] == null) {
					colFrom = 0;
					colTo = colMax - 1;
					boolean hit = false;
					if ("山田殿".equals(listDisplayPerson[row][col].getDisplayName()) ){
						hit = false;
					}
					int col2;
					// Columns 169 and beyond are not searched; hit is set only when an occupied
					// cell is found in this row.
					for (col2 = col + 2; col2 < colMax - 1 - 2; col2++) {
						// 同じ行に存在する場合
						if (listDisplayPerson[row][col2] != null) {
							hit = true;
							break;
						}
						// 上の行に存在する場合
						for (int row2 = row - 1; row2 >= 0; row2--) {
							// 今動かしたい人の行より上に既に詰められている人がいる場合は、ヒットとして処理しない
							if (listDisplayPerson[row2][col2] != null) {
								hit = false;
								break;
							}
						}
					}
					if (hit) {
						// 再帰兄弟の場合
						if ((listDisplayPerson[row][col].getParentPapa() != 0 && listDisplayPerson[row][col].getParentPapa() == listDisplayPerson[row][col2].getParentPapa())
								||
								(listDisplayPerson[row][col].getParentMama() != 0 && listDisplayPerson[row][col].getParentMama() == listDisplayPerson[row][col2].getParentMama())
									) {

							checkRow = row;
							colFrom = col2;
							// 配偶者がセットである場合、配偶者も含めて捕捉
							int tyousei = 0;
							// tyousei becomes 1 when col2 + 1 holds col2's spouse, so the colTo
							// search starts after the couple and both of them move.
							if (listDisplayPerson[row][col2 + 1] != null && listDisplayPerson[row][col2].getSpouse() == listDisplayPerson[row][col2 + 1].getId()) {
								tyousei ++;
							}
							// 移動対象開始セット
							colTo = colMax - 1;
							// colTo is the next occupied column after the block; when none is
							// found it stays 171 and the whole right side moves.
							for (int col2_2 = colFrom + 1 + tyousei; col2_2 < colMax - 1 - 2; col2_2++) {
								if (listDisplayPerson[row][col2_2] != null) {
									colTo = col2_2;
									break;
								}
							}
						} else
						// 弟・妹の場合
						if (listDisplayPerson[row][col2 + 1] != null // 奥さんがあるかどうかのチェック
								&&
								(
								// MAX-1,-2 は無視する
								(col2 < colMax - 1 - 2 && listDisplayPerson[row][col].getParentPapa() != 0 && listDisplayPerson[row][col].getParentPapa() == listDisplayPerson[row][col2 + 1].getParentPapa())
										||
										(listDisplayPerson[row][col].getParentMama() != 0 && listDisplayPerson[row][col].getParentMama() == listDisplayPerson[row][col2 + 1].getParentMama())
								)
								) {
							// Here the sibling is in col2 + 1 with someone else in col2, so the
							// block still starts at col2 and colTo is searched from col2 + 2.
							checkRow = row;
							colFrom = col2;

							// 移動対象開始セット
							colTo = colMax - 1;
							for (int col2_2 = colFrom + 2; col2_2 < colMax - 1 - 2; col2_2++) {
								if (listDisplayPerson[row][col2_2] != null) {
									colTo = col2_2;
									break;
								}
							}
						}
					}
				}
				if (checkRow != -1) { // 移動先が既に詰められているかどうかのチェック
					// Any occupant in columns col + 1 to colFrom - 1 in a lower row cancels the
					// move, because the slide would write over it.
					for (int col2 = col + 1; col2 <= colFrom - 1; col2++) {
						for (int row2 = row + 1; row2 < rowMax - 1; row2++) {
							if (listDisplayPerson[row2][col2] != null) {
								checkRow = -1;
								break;
							}
						}
					}
				}
				if (checkRow != -1) {
					// Example: col 2 occupied, 3 to 5 empty, a sibling at 6 with a spouse at 7,
					// and the next occupant at 10 give colFrom 6 and colTo 10. Columns 6 to 9 land
					// in 3 to 6 for rows checkRow to 31. The final copy reads 9 into 6 after 6 has
					// already been emptied.
					int rowWk = checkRow;
					int tyousei = 0;

					// 移動作業
					for (int col2s = colFrom; col2s < colTo; col2s++) {
						for (int row2s = rowWk; row2s < rowMax - 1; row2s++) {
							listDisplayPerson[row2s][col + 1 + tyousei] = listDisplayPerson[row2s][colFrom + tyousei];
							listDisplayPerson[row2s][colFrom + tyousei] = null;
						}
						tyousei ++;
					}
				}
			}
		}
	}
	/**
	 * Variant of the sibling slide that looks only one or two cells ahead. For a sibling at col +
	 * 2, or at col + 3 behind an occupied col + 2, the cell at col + 2 moves into col + 1. Col + 3
	 * follows into col + 2 when its spouse id names the person just moved, so the couple stays
	 * together.
	 */
	protected void moveLeftBros_bak() {
		int rowMax = listDisplayPerson.length;
		int colMax = listDisplayPerson[0].length;

		for (int col = 0; col < colMax - 1 - 1; col ++) {
			int checkRow = -1;
			for (int row = 0; row < rowMax - 1; row++) {
				if (listDisplayPerson[row][col] != null && listDisplayPerson[row][col + 1] == null && listDisplayPerson[row][col + 2] != null
						&&
					(
						((listDisplayPerson[row][col].getParentPapa() != 0 && listDisplayPerson[row][col].getParentPapa() == listDisplayPerson[row][col + 2].getParentPapa())
								||
						 (listDisplayPerson[row][col].getParentMama() != 0 && listDisplayPerson[row][col].getParentMama() == listDisplayPerson[row][col + 2].getParentMama())
								)
					)
					) {
					checkRow = row;
				}
				if (col < colMax - 1 - 1 && listDisplayPerson[row][col] != null && listDisplayPerson[row][col + 1] == null && listDisplayPerson[row][col + 2] != null
						&& listDisplayPerson[row][col + 3] != null
						&&
					(
						((listDisplayPerson[row][col].getParentPapa() != 0 && listDisplayPerson[row][col].getParentPapa() == listDisplayPerson[row][col + 3].getParentPapa())
								||
						 (listDisplayPerson[row][col].getParentMama() != 0 && listDisplayPerson[row][col].getParentMama() == listDisplayPerson[row][col + 3].getParentMama())
								)
					)
					) {
					checkRow = row;
				}
				// checkRow keeps the latest matching row, and any later row with col + 1 occupied
				// clears it again.
				if (checkRow != -1) {
					if (listDisplayPerson[row][col + 1] != null) {
						checkRow = -1;
					}
				}
			}
			if (checkRow != -1) {
				int row2 = checkRow;
				// Every row from checkRow down to 31 shifts, not only the matching row.
				for (int row2d = row2; row2d < rowMax - 1; row2d++) {
					listDisplayPerson[row2d][col + 1] = listDisplayPerson[row2d][col + 2];
					listDisplayPerson[row2d][col + 2] = null;
					if (col + 3 <= colMax - 1) {
						if (listDisplayPerson[row2d][col + 1] != null && listDisplayPerson[row2d][col + 3] != null
							&& listDisplayPerson[row2d][col + 1].getId() == listDisplayPerson[row2d][col + 3].getSpouse()) {
							listDisplayPerson[row2d][col + 2] = listDisplayPerson[row2d][col + 3];
							listDisplayPerson[row2d][col + 3] = null;
						}
					}
				}
			}
			// 兄弟の間に配偶者がいる場合
			checkRow = -1;
			// Second pass for a sibling at col + 3 with both col + 1 and col + 2 empty.
			for (int row = 0; row < rowMax - 1; row++) {
				if (col < colMax - 1 - 1 && listDisplayPerson[row][col] != null && listDisplayPerson[row][col + 1] == null && listDisplayPerson[row][col + 2] == null
						&& listDisplayPerson[row][col + 3] != null
						&&
					(
						((listDisplayPerson[row][col].getParentPapa() != 0 && listDisplayPerson[row][col].getParentPapa() == listDisplayPerson[row][col + 3].getParentPapa())
								||
						 (listDisplayPerson[row][col].getParentMama() != 0 && listDisplayPerson[row][col].getParentMama() == listDisplayPerson[row][col + 3].getParentMama())
								)
					)
					) {
					checkRow = row;
				}
				if (checkRow != -1) {
					if (listDisplayPerson[row][col + 1] != null) {
						checkRow = -1;
					}
				}
			}
			if (checkRow != -1) {
				int row2 = checkRow;
				for (int row2d = row2; row2d < rowMax - 1; row2d++) {
					listDisplayPerson[row2d][col + 1] = listDisplayPerson[row2d][col + 3];
					listDisplayPerson[row2d][col + 3] = null;
					if (col + 3 <= colMax - 1) {
						if (listDisplayPerson[row2d][col + 1] != null && listDisplayPerson[row2d][col + 3] != null
							&& listDisplayPerson[row2d][col + 1].getId() == listDisplayPerson[row2d][col + 3].getSpouse()) {
							listDisplayPerson[row2d][col + 2] = listDisplayPerson[row2d][col + 3];
							listDisplayPerson[row2d][col + 3] = null;
						}
					}
				}
			}
		}
	}
	/**
	 * Closes empty columns. For each column empty in rows 0 to 31, every column from the first
	 * later occupied one onward shifts left by the gap width. Example: columns 3 and 4 empty and 5
	 * occupied move 5 to 3, 6 to 4, and so on to the end.
	 */
	protected void removeBlankCol() {
		int rowMax = listDisplayPerson.length;
		int colMax = listDisplayPerson[0].length;

		for (int col = 0; col < colMax - 1 - 1; col++) {
			boolean blank = true;
			int row;
			for (row = 0; row < rowMax - 1; row++) {
				if (listDisplayPerson[row][col] != null) {
					blank = false;
				}
			}
			// 空白列でない場合は、次の列へ
			if (!blank) {
				continue;
			}
			boolean notBlank = false;
			// 空白列の場合は、右側で最初に値がある列を探す
			int notBlankPos;
			// row is read after the inner loop: it is the row of a found cell, or 32 when none was
			// found, which adds the last row that the inner loop skips.
			for (notBlankPos = col + 1; notBlankPos < colMax - 1 - 1; notBlankPos++) {
				for (row = 0; row < rowMax - 1; row++) {
					if (listDisplayPerson[row][notBlankPos] != null) {
						notBlank = true;
						break;
					}
				}
				// 最終行もチェック
				if (listDisplayPerson[row][notBlankPos] != null) {
					notBlank = true;
					break;
				}
			}
			// 移動対象列に値がない場合は、次の列へ
			if (!notBlank) {
				continue;
			}

			int colDest = 0;

			// 移動作業
			for (int col2 = notBlankPos; col2 <= colMax - 1; col2++) {
				// Only non-null cells are copied; a destination at or past notBlankPos was itself
				// emptied when it served as a source, and any index exception ends the shift.
				try {
					for (row = 0; row <= rowMax - 1; row++) {
						if (listDisplayPerson[row][col2] != null) {
							listDisplayPerson[row][col + colDest] = listDisplayPerson[row][col2];
							listDisplayPerson[row][col2] = null;
						}
					}
				} catch (Exception e) {
					break;
				}
				colDest += 1;
			}
		}
	}

	/**
	 * Places one person in row relation + 10, choosing the anchor in this priority order: a
	 * current spouse in that row, then a divorced partner there, then a parent one row above or a
	 * child one row below, and finally column 0 or 1 by sex. hit records only that an anchor was
	 * found; the insert's result is not checked.
	 */
	protected void listManager2(PersonBean dao) {
		boolean hit = false;
		int id = dao.getId();
		int papa = dao.getParentPapa();
		int mama = dao.getParentMama();
		int spouse = dao.getSpouse();
		String name = dao.getDisplayName();

		if (dao.getId() == 5 || dao.getId() == 7) {
			hit = false;
		}

		// 基準となる中心行
		int relation = dao.getRelation();

		// 配偶者存在確認 spouse != 0 & 存在する場合 hit = true
		if (dao.getSpouse() != 0) {
			int posRow = relation + 10;
			// 基準行のマスを走査
			for (int col = 0; col < listDisplayPerson[posRow].length; col++) {
				// 配偶者かどうかチェック
				if (listDisplayPerson[posRow][col] != null && dao.getSpouse() == listDisplayPerson[posRow][col].getId()) {
					// 配偶者が存在したので、挿入先を決める
					inertRow2(dao, posRow, col, Constants.INS_KBN.SPOUSE);
					hit = (true);
					break;
				}
			}
		}

		// 配偶者存在確認（離縁済みをチェック） spouse != 0 & 存在する場合 hit = true
		if (!hit) {
			if (dao.getDivorce() != 0) {
				int posRow = relation + 10;
				// 基準行のマスを走査
				for (int col = 0; col < listDisplayPerson[posRow].length; col++) {
					// 配偶者かどうかチェック
					if (listDisplayPerson[posRow][col] != null && dao.getDivorce() == listDisplayPerson[posRow][col].getId()) {
						// 配偶者が存在したので、挿入先を決める
						inertRow2(dao, posRow, col, Constants.INS_KBN.DIVORCE);
						hit = (true);
						break;
					}
				}
			}

			// 親存在確認	parent_papa != 0 or parent_mama != 0 & 存在する場合 hit = true
			// 親存在確認	id == parent_papa or parent_mama & 存在する場合 hit = true
			if (!hit) {
				for (int col = 0; col < listDisplayPerson[0].length; col++) {
					// Each column is tested for a parent above before a child below, so the
					// leftmost column holding either one decides.
					int posRow = relation + 10 - 1;
					if (listDisplayPerson[posRow][col] != null
							&& (dao.getParentPapa() == listDisplayPerson[posRow][col].getId() || dao.getParentMama() == listDisplayPerson[posRow][col].getId())) {
						// 親が存在したので、子として挿入先を決める
						inertRow2(dao, posRow + 1, col, Constants.INS_KBN.CHILD);
						hit = (true);
						break;
					}
					posRow = relation + 10 + 1;
					if (listDisplayPerson[posRow][col] != null && (dao.getId() == listDisplayPerson[posRow][col].getParentPapa() || dao.getId() == listDisplayPerson[posRow][col].getParentMama())) {
						// 子供が存在したので、親として挿入先を決める
						inertRow2(dao, posRow - 1, col, Constants.INS_KBN.PARENT);
						hit = (true);
						break;
					}
				}

				// 配偶者も親も存在しない場合の処理
				if (!hit) {
					// 親も配偶者もない場合仕方がないので、適当に入れる
					// どうせ左詰下詰めされる
					int col = 0;
					// With no relative on the grid, the insert goes to column 0 or 1 by sex, or to
					// the first free pair of the row when that cell is taken.
					int posRow = relation + 10;
					col = dao.getSex();
					inertRow2(dao, posRow, col, Constants.INS_KBN.NONE);
				}
			}
		}
	}

	/**
	 * NONE writes directly into the pair cell given by sex, or else into the first fully empty
	 * pair at or right of insertCol. For the other kinds, the helper called inside the condition
	 * does the insert, and result stays true whatever that helper returns.
	 */
	private boolean inertRow2(PersonBean dao, int insertRow, int insertCol, Constants.INS_KBN kbn) {
		if (dao.getId() == 11) {
			kbn = kbn;
		}
		boolean result = true;
		// insertCol / 2 * 2 rounds down to the pair's even column: insertCol 5 with sex 1 gives 4
		// + 1 = 5, and with sex 0 gives 4.
		if (kbn == Constants.INS_KBN.NONE && listDisplayPerson[insertRow][insertCol / 2 * 2 + dao.getSex()] == null) {
			listDisplayPerson[insertRow][insertCol / 2 * 2 + dao.getSex()] = dao;
		} else if (kbn == Constants.INS_KBN.NONE) {
			int blankCol = getBlank(dao, insertRow, insertCol);
			if (blankCol >= 0) {
				listDisplayPerson[insertRow][blankCol + dao.getSex()] = dao;
			} else {
				result = false;
			}
		} else if (
				(kbn == Constants.INS_KBN.SPOUSE && inertRowSpouse(dao,insertRow,insertCol))
				||
				(kbn == Constants.INS_KBN.DIVORCE && inertRowDivorce(dao,insertRow,insertCol))
				||
				(kbn == Constants.INS_KBN.CHILD && inertRowChild(dao,insertRow,insertCol))
				||
				(kbn == Constants.INS_KBN.PARENT && inertRowParent(dao,insertRow,insertCol))
			){
			// 上の条件で挿入済みのため、ここはなし
		}
		return result;
	}

	/**
	 * Writes dao only when its pair is empty or already holds its spouse; otherwise nothing
	 * changes and false is returned.
	 */
	private boolean inertRowSpouse(PersonBean dao, int insertRow, int insertCol) {
		boolean result = false;
		if (isBlankSpouse(dao, insertRow, insertCol)) {
			// 挿入先が空白か、同じ夫婦の場合、そのまま挿入
			listDisplayPerson[insertRow][insertCol / 2 * 2 + dao.getSex()] = dao;
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Same rule and placement as inertRowSpouse.
	 */
	private boolean inertRow(PersonBean dao, int insertRow, int insertCol) {
		boolean result = false;
		if (isBlankSpouse(dao, insertRow, insertCol)) {
			// 挿入先が空白か、同じ夫婦の場合、そのまま挿入
			listDisplayPerson[insertRow][insertCol / 2 * 2 + dao.getSex()] = dao;
			result = true;
		} else {
			result = false;
		}
		return result;
	}
	/*
	 * 2マスが（1組の配偶者分のマス）が空白か、同じ夫婦か
	 * */
	private boolean isBlankSpouse(PersonBean dao, int insertRow, int insertCol) {
		// dao の入る列ではなく、2列（配偶者の列を含む）に空白がないかチェック
		int colMale = insertCol / 2 * 2 + 0;
		// The spouse test reads the occupant's spouse id, not dao's, and a divorced partner does
		// not satisfy it.
		int colFemale = insertCol / 2 * 2 + 1;
		return
			(
			(listDisplayPerson[insertRow][colMale] == null && listDisplayPerson[insertRow][colFemale] == null)
			||
			(listDisplayPerson[insertRow][colMale] != null && listDisplayPerson[insertRow][colMale].getSpouse() == dao.getId())
			||
			(listDisplayPerson[insertRow][colFemale] != null && listDisplayPerson[insertRow][colFemale].getSpouse() == dao.getId())
			)
			;
	}
	/**
	 * Shifts the cells right of posX two columns right in every row, which opens a full pair.
	 * Each pass works from the right so nothing is overwritten before it moves; scanning starts
	 * at length - 2, so the last column only receives cells and anything already there is
	 * replaced. Example: posX 7 empties columns 8 and 9 in every row, and getBlank then returns 8.
	 */
	private void openPair(int posX) {
		for (int pass = 0; pass < 2; pass++) {
			for (int row = 0; row <= listDisplayPerson.length - 1; row++) {
				for (int col = listDisplayPerson[row].length - 1 - 1; col > posX; col--) {
					if (listDisplayPerson[row][col] != null) {
						listDisplayPerson[row][col + 1] = listDisplayPerson[row][col];
						listDisplayPerson[row][col] = null;
					}
				}
			}
		}
	}

	/**
	 * When the partner's pair is taken, getMaxRight measures how far the partner and their line
	 * reach to the right. openPair clears the next two columns in every row, and dao goes into the
	 * first empty pair from there. Example: a partner at 4 whose child sits at 8 one row down
	 * gives reach 8 and posX 9; columns 10 and 11 are emptied and getBlank returns 10.
	 */
	private boolean inertRowDivorce(PersonBean dao, int insertRow, int insertCol) {
		boolean result = true;

		// 挿入先が空白か、同じ夫婦の場合、そのまま挿入
		if (isBlankSpouse(dao, insertRow, insertCol)) {
			listDisplayPerson[insertRow][insertCol / 2 * 2 + dao.getSex()] = dao;
		} else {
			// 自分に一番近い兄弟のポジションを得る
			int posX = getMaxRight(listDisplayPerson[insertRow][insertCol], insertRow, insertCol);

			// 兄弟が自分だけならば0が返る
			if (posX != 0) {
				openPair(posX);
			}

			int blankCol = getBlank(dao, insertRow, posX + 1);
			if (blankCol >= 0) {
				listDisplayPerson[insertRow][blankCol / 2 * 2 + dao.getSex()] = dao;
			} else {
				result = false;
			}
		}
		return result;
	}
	/**
	 * Same steps as inertRowDivorce, but the reach is traced from the parent one row up, so the
	 * child lands right of the rightmost child of that parent in this row and of that child's line
	 * below.
	 */
	private boolean inertRowChild(PersonBean dao, int insertRow, int insertCol) {
		boolean result = true;

		if (isBlankSpouse(dao, insertRow, insertCol)) {
			// 挿入先が空白か、同じ夫婦の場合、そのまま挿入
			listDisplayPerson[insertRow][insertCol / 2 * 2 + dao.getSex()] = dao;
		} else {
			// 親に一番近い兄弟のポジションを得る
			int posX = getMaxRight(listDisplayPerson[insertRow - 1][insertCol], insertRow, insertCol);

			// 兄弟が自分だけならば0が返る
			if (posX != 0) {
				openPair(posX);
			}

			int blankCol = getBlank(dao, insertRow, posX + 1);
			if (blankCol >= 0) {
				listDisplayPerson[insertRow][blankCol / 2 * 2 + dao.getSex()] = dao;
			} else {
				result = false;
			}
		}
		return result;
	}
	/**
	 * Returns 0 for an empty pair and 2 at column 0. Otherwise it returns one more than the larger
	 * of the left-neighbour flag (1 when posCol - 1 is occupied) and getMaxLeftPos.
	 */
	private int getMaxLeft(PersonBean dao, int posRow, int posCol) {
		int max = 0;
		if (listDisplayPerson[posRow][posCol] == null && listDisplayPerson[posRow][posCol + 1] == null) {
			max = 0;
		} else {
			if (listDisplayPerson[posRow][posCol] != null) {
				max = 0;

			}

			if (posCol == 0) {
				max = 2;
			} else {
				if (listDisplayPerson[posRow][posCol - 1] != null) {
					max ++;
				}
				int tmp = getMaxLeftPos(dao, posRow, posCol);
				if (max < tmp) {
					max = tmp;
				}
				max = max + 1;
			}
		}
		return max;
	}
	// 左の兄弟位置を得る
	private int getMaxLeftPos(PersonBean dao, int row, int col) {
		try {
			int max = 0;
			for (int row2 = row; row2 < listDisplayPerson.length - 1; row2++) {
				for (int col2 = col / 2 * 2; col2 > 0; col2 -= 2) {
					if (listDisplayPerson[row2][col2] == null) {
						PersonBean dao2 = listDisplayPerson[row2][col2 + 1];
					}
					// 兄弟の中からの父親が同じか判定
					if (
							(listDisplayPerson[row2][col2] != null &&
							dao.getSex() == 0 && dao.getId() == listDisplayPerson[row2][col2].getParentPapa())
						||
							(listDisplayPerson[row2][col2] != null &&
							dao.getSex() == 1 && dao.getId() == listDisplayPerson[row2][col2].getParentMama())
						) {
						if (max < col2) {
							max = col2;
						}
						// 兄弟いるか、結婚しているか関係ないので、兄弟の位置を得ればよい
						int ret = getMaxRightPos(listDisplayPerson[row2][col2], row2 + 1,col2);
						if (max < col2) {
							max = ret;
						}
						continue;
					}
					// 兄弟の中からの母親が同じか判定
					if (
							(listDisplayPerson[row2][col2 + 1] != null &&
							dao.getSex() == 0 && dao.getId() == listDisplayPerson[row2][col2 + 1].getParentPapa())
						||
							(listDisplayPerson[row2][col2 + 1] != null &&
							dao.getSex() == 1 && dao.getId() == listDisplayPerson[row2][col2 + 1].getParentMama())
						) {
						if (max < col2) {
							max = col2;
						}
						// 兄弟いるか、結婚しているか関係ないので、兄弟の位置を得ればよい
						int ret = getMaxRightPos(listDisplayPerson[row2][col2 + 1], row2 + 1,col2);
						if (max < col2) {
							max = ret;
						}
						continue;
					}
				}
			}
			return max;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Returns 0 when the pair at posCol in posRow is empty; otherwise it returns one past the
	 * getMaxRightPos column, and at least 1. That is the odd cell of the rightmost reached pair,
	 * so openPair on it frees the following pair: a reach of 6 gives 7.
	 */
	private int getMaxRight(PersonBean dao, int posRow, int posCol) {

		int max = 0;

		if (dao.getId() == 11) {
			max = max;
		}

		int pos = posCol / 2 * 2;
		int posAmari = posCol - pos / 2 * 2;

		if (listDisplayPerson[posRow][pos] == null && listDisplayPerson[posRow][pos + 1] == null) {
			max = 0;
		} else {
			int tmp = getMaxRightPos(dao, posRow, posCol);
			if (tmp > 0) {
				max = tmp;
			}
			max = max + 1;
		}
		return max;
	}
	// 右の兄弟位置を得る
	private int getMaxRightPos(PersonBean dao2, int row, int col) {
		try {
			int max = 0;
			PersonBean dao = dao2;
			for (int row2 = row; row2 < listDisplayPerson.length - 1; row2++) {
				for (int col2 = listDisplayPerson[0].length - 1 - 1; col2 >= col / 2 * 2; col2 -= 2) {
					boolean hit = false;
					if (listDisplayPerson[row2][col2] == null && listDisplayPerson[row2][col2 + 1] == null) {
						continue;
					}
					if (col2 == 0) {
						col2 = col2;
					}
					// 兄弟の中から配偶者か判定
					// 配偶者
					if (listDisplayPerson[row2][col2] != null && 
							(dao.getId() == listDisplayPerson[row2][col2].getDivorce() ||
									dao.getId() == listDisplayPerson[row2][col2].getId())
							) {
						hit = true;
					}
					// 配偶者
					if (listDisplayPerson[row2][col2 + 1] != null && 
							(dao.getId() == listDisplayPerson[row2][col2 + 1].getDivorce() ||
									dao.getId() == listDisplayPerson[row2][col2 + 1].getId())
							) {
						hit = true;
					}
					// A hit at or left of max is passed over, and the scan continues leftward in
					// the same row.
					if (hit) {
						// 更新と自分の配偶者は自分優先
						if (max < col2) {
							max = col2;
							break;
						} else {
							continue;
						}
					}
					// 兄弟の中から父親か判定
					if (listDisplayPerson[row2][col2] != null && 
							(dao.getId() == listDisplayPerson[row2][col2].getParentPapa() ||
									dao.getId() == listDisplayPerson[row2][col2].getParentMama())
							) {
						// A matching child replaces dao, so later rows look for that child's
						// children and trace one line of descent.
						dao = listDisplayPerson[row2][col2];
						hit = true;
					}
					// 兄弟の中から母親か判定
					if (listDisplayPerson[row2][col2 + 1] != null && 
							(dao.getId() == listDisplayPerson[row2][col2 + 1].getParentPapa()
									|| dao.getId() == listDisplayPerson[row2][col2 + 1].getParentMama())
							) {
						dao = listDisplayPerson[row2][col2 + 1];
						hit = true;
					}

					if (hit) {
						if (max < col2) {
							max = col2;
							break;
						} else {
							continue;
						}
					}
				}
			}
			return max;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Returns the even column of the first pair at or right of posCol whose two cells are both
	 * empty in posRow, or -1 when every pair up to 170 is taken.
	 */
	private int getBlank(PersonBean dao, int posRow, int posCol) {
		int blank = -1;

		for (int col2 = posCol / 2 * 2; col2 < listDisplayPerson[0].length - 1; col2 += 2) {
			if (listDisplayPerson[posRow][col2] == null && listDisplayPerson[posRow][col2 + 1] == null) {
				blank = col2;
				break;
			}
		}
		return blank;
	}

	/**
	 * The reach is measured from dao itself, starting one row down where its child sits. If that
	 * pair is empty, getMaxRight gives 0, nothing shifts, and getBlank starts at posX + 1 = 1,
	 * which rounds down to pair 0.
	 */
	private boolean inertRowParent(PersonBean dao, int insertRow, int insertCol) {
		boolean result = true;
		if (isBlankSpouse(dao, insertRow, insertCol)) {
			// 挿入先が空白か、同じ夫婦の場合、そのまま挿入
			listDisplayPerson[insertRow][insertCol / 2 * 2 + dao.getSex()] = dao;
		} else {
			// 自分に一番近い兄弟のポジションを得る
			int posX = this.getMaxRight(dao, insertRow + 1, insertCol);

			if (posX != 0) {
				openPair(posX);
			}

			int blankCol = getBlank(dao, insertRow, posX + 1);
			if (blankCol >= 0) {
				listDisplayPerson[insertRow][blankCol / 2 * 2 + dao.getSex()] = dao;
			} else {
				result = false;
			}
		}
		return result;
	}

	protected Loc getLoc() {
		// Each call builds a new Loc, so the minima reflect the grid at that moment.
		return new Loc();
	}

	/**
	 * Holds the smallest occupied row and the smallest occupied column, computed once in the
	 * constructor. The two minima can come from different people, and both stay 999 when the grid
	 * is empty.
	 */
	protected class Loc {
		private int minRow;
		private int minCol;

		protected int getMinRow() {
			return minRow;
		}
		protected int getMinCol() {
			return minCol;
		}

		private Loc() {
			getMinLoc();
		}

		private void getMinLoc() {
			minRow = 999;
			minCol = 999;
			for (int row = 0; row < PersonList.this.getListDisplayPerson().length; row ++ ) {
				for (int col = 0; col < PersonList.this.getListDisplayPerson()[row].length; col ++ ) {
					if (PersonList.this.getListDisplayPerson()[row][col] != null) {
						if (this.minRow > row) {
							this.minRow = row;
						}
						if (this.minCol > col) {
							this.minCol = col;
						}
					}
				}
			}
		}
	}
}
