package com.valtevik.feedback.view.ui;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Panel representing the available actions on a comment/reply when hovering it.
 * 
 *
 */
public class HoveredActionsPanel extends JToolBar{

	/**
	 * Empty panel shown when there are no actions.
	 */
	private static final String EMPTY_PANEL = "empty_panel";

	/**
	 * Panel that contains the available actions
	 */
	private static final String ACTIONS_PANEL = "actions_panel";

	/**
	 * UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Layout manager
	 */
	private CardLayout cardLayout;

	/**
	 * Panel that contains the toolbar's actions
	 */
	private JPanel actionsPanel;

	/**
	 * Constructor
	 * 
	 * @param parentComponent parent component
	 */
	public HoveredActionsPanel (JComponent parentComponent) {
		super();
		super.setOpaque(false);
		this.setFloatable(false);

		cardLayout = new CardLayout();
		super.setLayout(cardLayout);

		actionsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		actionsPanel.setOpaque(false);
		// Placeholder only; setActions removes it before adding links.
		actionsPanel.add(new JLabel("NO_ACTION"));
		super.add(actionsPanel, ACTIONS_PANEL);

		// Add the empty panel
		JPanel comp = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		// CardLayout sizes the container from all its cards, so this link with a single space
		// keeps the toolbar at least one link tall when no actions are shown. Its action does
		// nothing.
		comp.add(new LinkLabel(" ") {

			private static final long serialVersionUID = 1L;

			@Override
			protected void performAction() {
			}
		});
		comp.setOpaque(false);
		super.add(comp, EMPTY_PANEL);

		// Starts on the empty card until setActions supplies actions.
		cardLayout.show(HoveredActionsPanel.this, EMPTY_PANEL);
		actionsPanel.setVisible(false);
	}

	/**
	 * Set the actions on the toolbar when a comment panel is hovered
	 * 
	 * @param actionsList list containing the actions
	 */
	public void setActions(List<Action> actionsList){
		// actionsList must not be null; an empty list shows the empty card.
		actionsPanel.removeAll();
		
		if (actionsList.size() != 0) {
			LinkLabel actionLink = null;
			for (int i = 0; i < actionsList.size(); ++i) {
				final Action action = actionsList.get(i);
				actionLink = new LinkLabel((String) action.getValue(Action.NAME)) {
					private static final long serialVersionUID = 1L;

					@Override
					protected void performAction() {
						if(action.isEnabled()) {
							// Disabled actions are ignored, and the action receives a null event.
							action.actionPerformed(null);
						}
					}
				};

				actionLink.setFocusable(false);
				actionLink.setOpaque(false);

				// 7 px between links and none before the first, so three actions get two struts.
				if (i > 0) {
					actionsPanel.add(Box.createHorizontalStrut(7));
				}
				actionsPanel.add(actionLink);
			}
			actionsPanel.doLayout();
			// The minimum size is pinned to the preferred size so the links are not squeezed.
			actionsPanel.setMinimumSize(new Dimension(actionsPanel.getPreferredSize().width, actionsPanel.getPreferredSize().height));
			cardLayout.show(HoveredActionsPanel.this, ACTIONS_PANEL);
			// The card and the panel's visibility are switched together; hideActions and the empty
			// case do the same for the empty card.
			actionsPanel.setVisible(true);
		} else {
			// Show the empty panel
			cardLayout.show(HoveredActionsPanel.this, EMPTY_PANEL);
			actionsPanel.setVisible(false);
		}
	}

	public void hideActions(){
		cardLayout.show(HoveredActionsPanel.this, EMPTY_PANEL);
		actionsPanel.setVisible(false);
	}

	/**
	 * Get the actions panel
	 * 
	 * @return the actions panel
	 */
	public JPanel getActionsPanel(){
		return actionsPanel;
	}
}
