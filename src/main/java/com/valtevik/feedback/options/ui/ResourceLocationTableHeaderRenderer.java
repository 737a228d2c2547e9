package com.valtevik.feedback.options.ui;

import com.valtevik.feedback.view.theme.ThemeColorsProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Based on default table header renderer. Modified slightly to suit the
 * current needs.
 */
public class ResourceLocationTableHeaderRenderer extends DefaultTableCellRenderer {
  /**
   * Height correction of the default cell.
   */
  private static final int CELL_HEIGHT_CORRECTION = 6;

  /**
   * Serial version UID.
   */
  private static final long serialVersionUID = 1L;

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // With no table, the previous font and foreground are kept.
    if (table != null) {
      JTableHeader header = table.getTableHeader();
      setFont(header.getFont());
      setForeground(table.getForeground());
    }
    setText((value == null) ? "" : value.toString());

    Border border = null;
    if (hasFocus) {
      border = UIManager.getBorder("TableHeader.focusCellBorder");
    }

    // Falls back to the plain cell border when there is no focus border or the cell is not
    // focused.
    if (border == null) {
      border = UIManager.getBorder("TableHeader.cellBorder");
    }
    setBorder(border);

    // When there is a sort icon, make sure the sort icon is to
    // the right of the header text.
    setHorizontalTextPosition(SwingConstants.LEADING);

    return this;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension preferredSize = super.getPreferredSize();
    Font font = getFont();
    if (font != null) {
      FontMetrics fontMetrics = getFontMetrics(font);
      // When there is no icon, make sure header height corresponds to tables row height 
      if (preferredSize.height > fontMetrics.getHeight()) {
        preferredSize.height = preferredSize.height + CELL_HEIGHT_CORRECTION;
      }
    }
    return preferredSize;
  }

  @Override
  public Border getBorder() {
    Border border = super.getBorder();
    Color borderColor = ThemeColorsProvider.getInstance().getBorderColor();
    // Add border between columns
    if (border instanceof CompoundBorder) {
      Border insideBorder = ((CompoundBorder) border).getInsideBorder();
      // Skipped when the inner border is already a line border, so the line is not wrapped again
      // on repeated calls.
      if (!(insideBorder instanceof BorderUIResource.LineBorderUIResource)) {
        Border outsideBorder = ((CompoundBorder) border).getOutsideBorder();
        if (outsideBorder instanceof BasicBorders.ButtonBorder) {
          // Remove the column separator for native LAF.
          outsideBorder = BorderFactory.createEmptyBorder();
        }
        border = BorderFactory.createCompoundBorder(
            outsideBorder,
            new BorderUIResource.LineBorderUIResource(borderColor));
      }
    } else if (!(border instanceof BorderUIResource.LineBorderUIResource)) {
      border = new BorderUIResource.LineBorderUIResource(borderColor);
    }
    return border;
  }

}
