package com.dratetro.dms.broker.interplayapplication.configurator;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

/**
 * <p>Description: this class serves as an entrance of the broker configurator.</p>
 */
public class InterplayBrokerConfigurator {

    private static final Logger s_logger = Logger.getLogger(InterplayBrokerConfigurator.class.getPackage().getName());

	/**
	 * The constructor initializes the configurator window
	 */
	public InterplayBrokerConfigurator() {
		// All work happens in the constructor; main only creates the object.
		init();
	}

	/**
	 * Initialize the configurator window
	 */
	private void init() {
		try {
		  try {
			  // If this look and feel cannot be set, the default one stays and the error is logged
			  // only at FINE.
			  UIManager.setLookAndFeel("com.dratetro.plaf.AvidLookAndFeel");
		  } catch (Exception lookAndFeelError) {
			  s_logger.log(Level.FINE, "cannot set look and feel", lookAndFeelError);
		  }
		  // Window creation failures are logged at SEVERE, so a failed launch says why.
		  new InterplayBrokerConfiguratorWindow();
		} catch (Exception e) {
			s_logger.log(Level.SEVERE,e.getMessage(), e);
		}
	}

	/**
	 * Main static method used to launch the broker configurator.
	 *
	 * @param args runtime arguments
	 */
	public static void main(String[] args) {
		new InterplayBrokerConfigurator();
	}
}
