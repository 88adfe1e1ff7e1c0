public class Jet {

	private double CX, CY, CZ; // モデルの中心位置
	private double alpha, beta, ganma; // 自機の姿勢の角度
	private double alphaBase, ganmaBase; // 自機の定常運動の角度

	public double alphaSum; // 自機のヨーの角度
	public double ganmaSum; // 自機のロールの角度

	public double cosGanma, sinGanma;
	public double cosAlpha, sinAlpha; // ヨー・ロールの三角関数
	public boolean isReverse; // 機体の姿勢が逆さまになっていることを示す

	public boolean isAlphaReverse; // アルファ角が±90度を超えているかどうかのフラグ
	public boolean isGanmaReverse; // ガンマ角が±90度を超えているかどうかのフラグ

	public int Vs;
	private int allVs;
	public double[] mdlJetX;
	private double[] mdlJetY;
	public double[] mdlJetZ;
	public int proxyVs;
	public double[] mdlProxyJetX;
	private double[] mdlProxyJetY;
	public double[] mdlProxyJetZ;

	/**
	 * Point 1 is the pivot; point 0 lies 160 away along Z and point 2 lies 200 away along X.
	 */
	private final int[] jetBaseX = {-140, -140, 60};
	private final int[] jetBaseY = {0, 0, 0};
	private final int[] jetBaseZ = {-160, 0, 0};

	public int headVtx;
	public int tailVtx;
	public double vecX, vecY, vecZ;

	//機体の頂点
	public Vertex[] vertices;
	public Vertex[] proxyVertices;

//******************************************************
//  位置決め関数群
//******************************************************

	//=====================================
	//	全ての頂点の位置を決める
	//=====================================
	public void vtxPos(){
		// These are the cached values from Posture(), so Posture() must run first; the angles used
		// here include alphaBase and ganmaBase.
		double sinChE = sinAlpha, cosChE = cosAlpha;
		double sinChA = Math.sin(beta), cosChA = Math.cos(beta);
		double sinBnK = sinGanma, cosBnK = cosGanma;
		//正しい回転行列処理
		for(int i=0; i<allVs; i++){
			// This rotation matrix is repeated in the proxy loop, explPos() and CenterPos(), so a
			// change here must be made in all four places.
			vertices[i].rx = mdlJetX[i]*cosChA*cosBnK + mdlJetY[i]*(-cosChE*cosChA*sinBnK + sinChE*sinChA) + mdlJetZ[i]*(sinChE*cosChA*sinBnK + cosChE*sinChA) + CX;
			vertices[i].ry = mdlJetX[i]*sinBnK + mdlJetY[i]*(cosChE*cosBnK) + mdlJetZ[i]*(-sinChE*cosBnK) + CY;
			vertices[i].rz = mdlJetX[i]*(-sinChA*cosBnK) + mdlJetY[i]*(cosChE*sinChA*sinBnK + sinChE*cosChA) + mdlJetZ[i]*(-sinChE*sinChA*sinBnK + cosChE*cosChA) + CZ;
		}
		//近接用武器頂点同様の処理
		for(int i=0; i<proxyVs; i++){
			proxyVertices[i].rx = mdlProxyJetX[i]*cosChA*cosBnK + mdlProxyJetY[i]*(-cosChE*cosChA*sinBnK + sinChE*sinChA) + mdlProxyJetZ[i]*(sinChE*cosChA*sinBnK + cosChE*sinChA) + CX;
			proxyVertices[i].ry = mdlProxyJetX[i]*sinBnK + mdlProxyJetY[i]*(cosChE*cosBnK) + mdlProxyJetZ[i]*(-sinChE*cosBnK) + CY;
			proxyVertices[i].rz = mdlProxyJetX[i]*(-sinChA*cosBnK) + mdlProxyJetY[i]*(cosChE*sinChA*sinBnK + sinChE*cosChA) + mdlProxyJetZ[i]*(-sinChE*sinChA*sinBnK + cosChE*cosChA) + CZ;
		}
		//機体の当たり判定に使う頂点を設定する
		//単純全走査
		lowestVtx = vertices[0];
		lowestVtxNo = 0;
		// Only the first Vs vertices are checked for the lowest point, and Vs must be at least 1
		// because vertex 0 is taken as the start.
		for(int i=1; i<Vs; i++){
			if(vertices[i].ry < lowestVtx.ry) {lowestVtx = vertices[i]; lowestVtxNo = i;}
		}
		//機体の向いている方向を算定する
		double verDis = distancePP(vertices[headVtx].rx-vertices[tailVtx].rx, vertices[headVtx].ry-vertices[tailVtx].ry, vertices[headVtx].rz-vertices[tailVtx].rz);
		vecX = (vertices[headVtx].rx-vertices[tailVtx].rx) / verDis;
		vecY = (vertices[headVtx].ry-vertices[tailVtx].ry) / verDis;
		vecZ = (vertices[headVtx].rz-vertices[tailVtx].rz) / verDis;
	}

	//=====================================
	//	機体の爆発状態での中心の位置を決める
	//=====================================
	public double explCX, explCY, explCZ;
	public void explPos(double x, double y, double z){
		// Unlike vtxPos(), this uses the raw alpha and ganma without alphaBase and ganmaBase.
		double sinChE = Math.sin(alpha), cosChE = Math.cos(alpha);
		double sinChA = Math.sin(beta), cosChA = Math.cos(beta);
		double sinBnK = Math.sin(ganma), cosBnK = Math.cos(ganma);
		//機体中心
		explCX = x*cosChA*cosBnK + y*(-cosChE*cosChA*sinBnK + sinChE*sinChA) + z*(sinChE*cosChA*sinBnK + cosChE*sinChA) + CX;
		explCY = x*sinBnK + y*(cosChE*cosBnK) + z*(-sinChE*cosBnK) + CY;
		explCZ = x*(-sinChA*cosBnK) + y*(cosChE*sinChA*sinBnK + sinChE*cosChA) + z*(-sinChE*sinChA*sinBnK + cosChE*cosChA) + CZ;
	}

	//=====================================
	//	機体の中心などの位置を補正する
	//=====================================
	public void CenterPos(){
		double sinChE = sinAlpha, cosChE = cosAlpha;
		double sinChA = Math.sin(beta), cosChA = Math.cos(beta);
		double sinBnK = sinGanma, cosBnK = cosGanma;
		//機体中心は、機体に対して最も地面に近い頂点を基準とする
		CX = lowestVtx.rx - (mdlJetX[lowestVtxNo]*cosChA*cosBnK + mdlJetY[lowestVtxNo]*(-cosChE*cosChA*sinBnK + sinChE*sinChA) + mdlJetZ[lowestVtxNo]*(sinChE*cosChA*sinBnK + cosChE*sinChA));
		CY = lowestVtx.ry - (mdlJetX[lowestVtxNo]*sinBnK + mdlJetY[lowestVtxNo]*(cosChE*cosBnK) + mdlJetZ[lowestVtxNo]*(-sinChE*cosBnK));
		CZ = lowestVtx.rz - (mdlJetX[lowestVtxNo]*(-sinChA*cosBnK) + mdlJetY[lowestVtxNo]*(cosChE*sinChA*sinBnK + sinChE*cosChA) + mdlJetZ[lowestVtxNo]*(-sinChE*sinChA*sinBnK + cosChE*cosChA));
	}

//******************************************************
//  自機の定常運動を算定する関数群
//******************************************************

	//=====================================
	//	自機の姿勢変化中の定常運動の角度を算定する
	//=====================================
	public void angleBase(double a, double b, double u, double v, double cosV){
		//各軸の回転角の算定
		double sinCA = Math.sin(a), cosCA = Math.cos(a);
		double sinGama = Math.sin(b), cosGama = Math.cos(b);
		double vn = corrAngle180(beta - a);
		double sinV = Math.sin(vn), cosV2 = Math.cos(vn);
		double[] lift = new double[3];
		double[] sideA = new double[3], sideB = new double[3], sideK = new double[3];
		for(int i=0; i<3; i++){
			//回転行列を使って機体中心からの側面の長さを算定する
			sideA[i] = jetBaseX[i]*cosCA*cosGama + jetBaseY[i]*(-cosCA*sinGama) + jetBaseZ[i]*sinCA;
			sideB[i] = jetBaseX[i]*sinGama + jetBaseY[i]*cosGama;
			sideK[i] = jetBaseX[i]*(-sinCA*cosGama) + jetBaseY[i]*(sinCA*sinGama) + jetBaseZ[i]*cosCA;
			//(u, v, cosV) を軸とする回転のうち、高さ成分を求める
			lift[i] = sideA[i]*((1.0-cosV2)*u*v + sinV*cosV) + sideB[i]*(cosV2+(1.0-cosV2)*v*v) + sideK[i]*((1.0-cosV2)*cosV*v - sinV*u);
		}
		//基準点との高低差から算定する
		alphaBase = Math.asin((lift[0]-lift[1])/160.0);
		ganmaBase = Math.asin((lift[2]-lift[1])/200.0);
		Posture();
	}

	//=====================================
	//	自機の姿勢変化中の定常運動の角度から、姿勢を得る
	//=====================================
	public void Posture(){
		alphaSum = corrAngle180(alpha + alphaBase);
		cosAlpha = Math.cos(alphaSum);
		sinAlpha = Math.sin(alphaSum);
		isAlphaReverse = abs(alphaSum) > Math.PI / 2.0;
		ganmaSum = corrAngle180(ganma + ganmaBase);
		cosGanma = Math.cos(ganmaSum);
		sinGanma = Math.sin(ganmaSum);
		isGanmaReverse = abs(ganmaSum) > Math.PI / 2.0;

		// The aircraft counts as inverted only when exactly one of the two angles passes ±90
		// degrees, because both flips together cancel out.
		isReverse = isAlphaReverse ^ isGanmaReverse;
	}

	public int lowestVtxNo; // 機体中心からの相対を算定する用の頂点の番号
	public Vertex lowestVtx;

	//=====================================
	//	実装
	//=====================================
	double distancePP(double x, double y, double z){
		return Math.sqrt(x*x + y*y + z*z);
	}
	private static final int abs(int i){
		if(i > 0) return i;
		return -i;
	}
	private static final double abs(double i){
		if(i > 0) return i;
		return -i;
	}

	private double corrAngle180(double ang){
		//180度超、または-180度未満の角度を、弧度法で-180度から+180度への範囲に修正する
		if(ang > Math.PI){
			return (ang - Math.PI * 2.0);
		}
		else if(ang < (-Math.PI)){
			return (ang + Math.PI * 2.0);
		}
		return ang;
	}

}
